package app.episode

import a8.SQLiteConnection
import b8.c_2

class EpisodeRecordWriter(
    private val id: String?,
    private val action : Int
) : (Any) -> Unit {
    /**
     * Action 1 sets unlock to 1 and action 0 deletes the row. Both need db to be a
     * SQLiteConnection, or the cast throws ClassCastException. Any other action needs a c_2 and
     * passes id to it unchanged.
     */
    override fun invoke(db: Any) {
        when(action){
            1->{
                val connection = db as SQLiteConnection

                val _stmtCacheKey = "update episode_record set unlock = ? where id = ?"
                connection.B0(_stmtCacheKey).use { _stmt ->
                    var _argIndex = 1
                    _stmt.a(_argIndex, 1)
                    _argIndex = 2
                    if (id == null) _stmt.b(_argIndex)
                    else _stmt.j(_argIndex, id)
                    _stmt.y0()
                }
            }
            0->{
                val connection = db as SQLiteConnection
                val _stmtCacheKey = "delete from episode_record where id = ?"
                connection.B0(_stmtCacheKey).use { _stmt ->
                    var _argIndex = 1
                    if (id == null) _stmt.b(_argIndex)
                    else _stmt.j(_argIndex, id)
                    _stmt.y0()
                }
            }

            else->{
                val connection = db as c_2
                connection.s(id)
            }
        }
    }
}
