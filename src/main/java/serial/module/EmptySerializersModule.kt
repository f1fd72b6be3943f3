package serial.module

import kotlin.collections.m0_2

/**
 * Holds an empty [SerializersModule].
 */
public object EmptySerializersModule {

    /**
     * Returns empty [SerializersModule]
     */
    public val empty: SerializersModule = SerializersModule(m0_2.d(), m0_2.d(), m0_2.d(), m0_2.d(), m0_2.d(), false)
}
