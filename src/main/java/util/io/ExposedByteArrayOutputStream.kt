/*
 * getBuffer returns the internal array uncopied; only its first size() bytes hold data.
 */
package util.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream(size: Int): ByteArrayOutputStream(size) {
    fun getBuffer(): ByteArray = buf
}
