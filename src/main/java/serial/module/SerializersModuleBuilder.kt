/*
 * Declares only abstract members, so each lookup result comes from a subclass, and the three
 * lookups return nullable types.
 */
package serial.module

import collector.ColorConstants
import reflect.ClassRef
import serialization.DecodingStrategy
import serialization.EncodingStrategy
import serialization.Serializer

/**
 * Looks up the contextual and polymorphic serializers registered for classes.
 */
public sealed class SerializersModuleBuilder {

    public abstract fun isEmpty(): Boolean

    /**
     * className may be null, and the result decodes some subtype of T, as out T allows.
     */
    public abstract fun <T> findPolymorphicSerializer(className: String?, baseClass: ClassRef<in T>): DecodingStrategy<out T>?

    public abstract fun <T : Any> findPolymorphicEncoder(baseClass: ClassRef<in T>, value: T): EncodingStrategy<T>?

    public abstract fun <T> getContextualSerializer(kClass: ClassRef<T>, typeArgumentsSerializers: List<Serializer<*>>): Serializer<T>?

    public abstract fun collect(collector: ColorConstants)
}
