/*
 * Sets played and play_ts for one drama_record row on a supplied SQLite connection, the same
 * change as DramaDao.updatePlayProgress. The statement is closed in finally, so it is released
 * even if binding or stepping throws.
 */
package app.episode

import androidx.sqlite.SQLiteConnection

internal class UpdatePlayedLambda(
    private val played: Int,
    private val playTs: Long,
    private val id: String
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val sql = "update drama_record set played = ?, play_ts = ? where id = ?"
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, played.toLong())
            statement.bindLong(2, playTs)
            statement.bindText(3, id)
            statement.step()
        } finally {
            statement.close()
        }
    }
}
