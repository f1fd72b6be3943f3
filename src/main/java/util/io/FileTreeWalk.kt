/*
 * Lazily walks a file tree as a sequence, yielding each directory either before or after its
 * contents. The iterator keeps a stack of per-directory states. Each step asks the top state for
 * its next file, pops exhausted states, and pushes a new state for every subdirectory it meets, so
 * only the current path is held in memory. A directory is listed only when its state first needs
 * its children.
 */
package util.io

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection

class FileTreeWalk private constructor(
    private val start: File,
    private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
    private val onEnter: ((File) -> Boolean)?,
    private val onLeave: ((File) -> Unit)?,
    private val onFail: ((File, IOException) -> Unit)?,
    private val maxDepth: Int = Int.MAX_VALUE
) : Sequence<File> {

    /**
     * Public entry point with no enter, leave or failure callbacks and no depth limit.
     */
    constructor(start: File, direction: FileWalkDirection = FileWalkDirection.TOP_DOWN)
            : this(start, direction, null, null, null)

    override fun iterator(): Iterator<File> = FileTreeIterator()

    private abstract class WalkState(val root: File) {
        abstract fun step(): File?
    }

    private abstract class DirectoryState(rootDir: File) : WalkState(rootDir)

    private inner class FileTreeIterator : AbstractIterator<File>() {

        private val stack = ArrayDeque<WalkState>()

        init {
            // A start path that is neither a directory nor a file ends the walk with no elements.
            if (start.isDirectory) stack.push(createDirectoryState(start))
            else if (start.isFile) stack.push(SingleFileState(start))
            else done()
        }

        override fun computeNext() {
            var nextPoint: File? = null
            while (true) {
                val state = stack.peek() ?: break
                val file = state.step()
                if (file == null) {
                    stack.pop()
                } else if (file == state.root || !file.isDirectory || stack.size >= maxDepth) {
                    nextPoint = file
                    break
                } else {
                    // The new state's first step returns the directory itself in top-down order,
                    // or its first child in bottom-up order.
                    stack.push(createDirectoryState(file))
                }
            }
            if (nextPoint != null) setNext(nextPoint) else done()
        }

        private fun createDirectoryState(file: File): DirectoryState = when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(file)
            FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(file)
        }

        private inner class SingleFileState(rootFile: File) : WalkState(rootFile) {
            private var visited = false
            override fun step(): File? = if (visited) null else { visited = true; root }
        }

        private inner class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {
            private var visited = false
            private var fileList: Array<File>? = null
            private var index = 0
            override fun step(): File? {
                if (!visited) {
                    visited = true
                    // If onEnter returns false, this returns null and the state is popped, so the
                    // directory, its subtree and onLeave are all skipped.
                    return if (onEnter?.invoke(root) != false) root else null
                } else {
                    // fileList stays null until the first child is requested. A failed or empty
                    // listing calls onLeave and ends the state.
                    if (fileList == null || fileList!!.isNotEmpty() && index < fileList!!.size) {
                        val fl = fileList ?: run {
                            val listed = root.listFiles()
                            if (listed == null) {
                                onFail?.invoke(root, ListFilesException(root, null, "Cannot list files in a directory"))
                            }
                            listed.also { fileList = it }
                        }
                        if (fl == null || fl.isEmpty()) onLeave?.invoke(root)
                        else return fl[index++]
                    } else {
                        onLeave?.invoke(root)
                    }
                    return null
                }
            }
        }

        private inner class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {
            private var rootVisited = false
            private var fileList: Array<File>? = null
            private var index = 0
            private var failed = false
            override fun step(): File? {
                // Children are listed before anything is returned, so the directory itself comes
                // after them. The failed flag stops a second listing attempt, and the root is
                // still returned.
                if (!failed && fileList == null) {
                    if (onEnter?.invoke(root) == false) return null
                    fileList = root.listFiles()
                    if (fileList == null) {
                        onFail?.invoke(root, ListFilesException(root, null, "Cannot list files in a directory"))
                        failed = true
                    }
                }
                val fl = fileList
                if (fl != null && index < fl.size) return fl[index++]
                else if (!rootVisited) { rootVisited = true; return root }
                else { onLeave?.invoke(root); return null }
            }
        }
    }
}
