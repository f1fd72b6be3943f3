/*
 * Stream helpers for closing with suppressed errors and for reading whole streams into memory
 * without closing them.
 */
package util.io

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.io.Reader
import java.io.StringWriter

@PublishedApi
internal fun Closeable?.closeFinally(cause: Throwable?): Unit = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}

public fun InputStream.copyTo(out: ByteArrayOutputStream) {
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytes = read(buffer)
    }
}

public fun InputStream.readBytes(): ByteArray {
    // Starts with at least the default buffer size, or larger if available() reports more.
    val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, available()))
    copyTo(buffer)
    return buffer.toByteArray()
}

public fun Reader.readText(): String {
    val sb = StringWriter()
    copyTo(sb)
    return sb.toString()
}
