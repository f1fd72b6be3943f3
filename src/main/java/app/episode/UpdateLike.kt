package app.episode

import a8.SQLiteConnection

class UpdateLike(
    private val like: Boolean,
    private val likeCount: Int,
    private val id: String?
) : (SQLiteConnection) -> Unit {
    override fun invoke(db: SQLiteConnection) {
        // like is backquoted because LIKE is an SQL keyword. The flag is stored as 1 or 0 and read
        // back as nonzero.
        val _stmtCacheKey = "update episode_record set `like` = ?, like_count = ? where id = ?"
        db.B0(_stmtCacheKey).use { _stmt ->
            var _argIndex = 1
            _stmt.a(_argIndex, if (like) 1L else 0L)
            _argIndex = 2
            _stmt.a(_argIndex, likeCount.toLong())
            _argIndex = 3
            if (id == null) _stmt.b(_argIndex)
            else _stmt.j(_argIndex, id)
            _stmt.y0()
        }
    }
}
