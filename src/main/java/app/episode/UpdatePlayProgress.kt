/*
 * Stores the played position and play timestamp for one episode_record row in a single UPDATE run
 * by one step. A null id binds NULL, which `id = ?` never matches, so nothing changes.
 */
package app.episode

import androidx.sqlite.SQLiteConnection

class UpdatePlayProgress(
    private val played: Long,
    private val playTs: Long,
    private val id: String?
) : (SQLiteConnection) -> Unit {
    override fun invoke(db: SQLiteConnection) {
        val _stmtCacheKey = "update episode_record set played = ?, play_ts = ? where id = ?"
        db.prepare(_stmtCacheKey).use { _stmt ->
            var _argIndex = 1
            _stmt.bindLong(_argIndex, played)
            _argIndex = 2
            _stmt.bindLong(_argIndex, playTs)
            _argIndex = 3
            if (id == null) _stmt.bindNull(_argIndex)
            else _stmt.bindText(_argIndex, id)
            _stmt.step()
        }
    }
}
