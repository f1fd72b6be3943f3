/*
 * Converts a body into a nullable result; implementations may throw IOException.
 */
package net.calranix

import java.io.IOException

fun interface Converter<E, T: Any?> {
    @Throws(IOException::class)
    fun convert(body: E): T?
}
