/*
 * Runs one drama write on a given SQLite connection through the generated DAO's insert or update
 * adapter. An insert returns the new row id and an update returns Unit, so callers receive Any?
 * and must interpret it by kind.
 */
package app.episode

import androidx.sqlite.SQLiteConnection
import com.cydetro.movie.room.DramaRecordDao_Impl

internal class DramaRecordWriteBlock(
    private val dao: DramaRecordDao_Impl,
    private val drama: Drama?,
    private val kind: Int
) : (SQLiteConnection) -> Any? {
    // kind 0 inserts the drama, any other kind updates the existing row
    override fun invoke(`_connection`: SQLiteConnection): Any? {
        when (kind) {
            0 -> return dao.insertAdapter.insertAndReturnId(`_connection`, drama)
            else -> {
                dao.updateAdapter.handle(`_connection`, drama)
                return Unit
            }
        }
    }
}
