/*
 * Writes the like flag, stored as 1 or 0, and the like count to the episode_record row with the
 * given id. A null id binds NULL, which `id = ?` never matches, so no row changes.
 */
package app.episode

import androidx.sqlite.SQLiteConnection

class UpdateLike(
    private val like: Boolean,
    private val likeCount: Int,
    private val id: String?
) : (SQLiteConnection) -> Unit {
    override fun invoke(db: SQLiteConnection) {
        val _stmtCacheKey = "update episode_record set `like` = ?, like_count = ? where id = ?"
        db.prepare(_stmtCacheKey).use { _stmt ->
            var _argIndex = 1
            _stmt.bindLong(_argIndex, if (like) 1L else 0L)
            _argIndex = 2
            _stmt.bindLong(_argIndex, likeCount.toLong())
            _argIndex = 3
            if (id == null) _stmt.bindNull(_argIndex)
            else _stmt.bindText(_argIndex, id)
            _stmt.step()
        }
    }
}
