/*
 * Used by the tree walk when a directory cannot be listed.
 */
package util.io

import java.io.File

class ListFilesException(file: File, other: File? = null, reason: String? = null): FileSystemException(file = file, other = other, reason = reason)
