/*
 * IOException whose message joins the file, an optional other file and a reason: a, b and "exists"
 * give "a -> b: exists".
 */
package util.io

import java.io.File
import java.io.IOException

open class FileSystemException(
    file: File,
    other: File? = null,
    reason: String? = null
) : IOException(
    with(StringBuilder()) {
        append(file)
        if (other != null) {
            append(" -> ")
            append(other)
        }
        if (reason != null) {
            append(": ")
            append(reason)
        }
        toString()
    }
)
