/*
 * Writes a drama's seven summary fields to the drama_record row with the given id, leaving the
 * play, star, unlock, star_count, version and info columns alone. It runs as a function of an
 * SQLite connection and closes its statement in a finally block even when binding or stepping
 * throws.
 */
package app.episode

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class DramaUpdater(
    val name: String,
    val description: String,
    val coverUrl: String,
    val bannerUrl: String,
    val episodesFree: Int,
    val episodesNow: Int,
    val id: String,
    val episodesTotal: Int,
) : (SQLiteConnection) -> Unit {
    /**
     * Bind positions follow the placeholders in the SQL, so id goes last at 8 even though the
     * constructor lists it before episodesTotal.
     */
    override fun invoke(param: SQLiteConnection) {
        val _sql: String = "update drama_record set name = ?, description = ?, cover_url = ?, banner_url = ?, free_episodes = ?, now_episodes = ?, total_episodes = ? where id = ?"
        val _stmt: SQLiteStatement = param.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, name)
            _argIndex = 2
            _stmt.bindText(_argIndex, description)
            _argIndex = 3
            _stmt.bindText(_argIndex, coverUrl)
            _argIndex = 4
            _stmt.bindText(_argIndex, bannerUrl)
            _argIndex = 5
            _stmt.bindLong(_argIndex, episodesFree.toLong())
            _argIndex = 6
            _stmt.bindLong(_argIndex, episodesNow.toLong())
            _argIndex = 7
            _stmt.bindLong(_argIndex, episodesTotal.toLong())
            _argIndex = 8
            _stmt.bindText(_argIndex, id)
            // One step runs the update; if no row has this id, nothing changes and no error is
            // raised.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
