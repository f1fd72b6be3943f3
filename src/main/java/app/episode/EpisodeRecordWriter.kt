package app.episode

import androidx.sqlite.SQLiteConnection

class EpisodeRecordWriter(
    private val id: String?,
    private val action : Int
) : (Any) -> Unit {
    /**
     * Action 1 sets unlock to 1 and action 0 deletes the row. Both need db to be a
     * SQLiteConnection, or the cast throws ClassCastException. Any other action does nothing.
     */
    override fun invoke(db: Any) {
        when(action){
            1->{
                val connection = db as SQLiteConnection

                val _stmtCacheKey = "update episode_record set unlock = ? where id = ?"
                connection.prepare(_stmtCacheKey).use { _stmt ->
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, 1)
                    _argIndex = 2
                    if (id == null) _stmt.bindNull(_argIndex)
                    else _stmt.bindText(_argIndex, id)
                    _stmt.step()
                }
            }
            0->{
                val connection = db as SQLiteConnection
                val _stmtCacheKey = "delete from episode_record where id = ?"
                connection.prepare(_stmtCacheKey).use { _stmt ->
                    var _argIndex = 1
                    if (id == null) _stmt.bindNull(_argIndex)
                    else _stmt.bindText(_argIndex, id)
                    _stmt.step()
                }
            }
        }
    }
}
