/*
 * SingleSerializer ignores the type-argument list and returns its stored serializer, while
 * FactoryProvider hands the list to its function.
 */
package serial.module

import serialization.Serializer

/**
 * Supplies a serializer, either a fixed one or one built from the serializers of the type arguments.
 */
public sealed class SerializerProvider {
    public abstract fun buildSerializer(typeArgumentsSerializers: List<Serializer<*>>): Serializer<*>

    public class SingleSerializer(public val serializer: Serializer<*>) : SerializerProvider() {
        override fun buildSerializer(typeArgumentsSerializers: List<Serializer<*>>): Serializer<*> = serializer
        // Equality and hash follow only the wrapped serializer, so two wrappers of one serializer
        // are equal.
        override fun equals(other: Any?) = other is SingleSerializer && other.serializer == serializer
        override fun hashCode(): Int = serializer.hashCode()
    }

    /**
     * There is no equals override here, so instances compare by identity.
     */
    public class FactoryProvider(public val provider: (typeArgumentsSerializers: List<Serializer<*>>) -> Serializer<*>) : SerializerProvider() {
        override fun buildSerializer(typeArgumentsSerializers: List<Serializer<*>>): Serializer<*> = provider(typeArgumentsSerializers)
    }
}
