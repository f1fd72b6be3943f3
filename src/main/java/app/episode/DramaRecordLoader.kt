/*
 * Reads drama_record rows into Drama objects over a given SQLite connection. The kind passed in
 * picks the query: 0 reads every row, and any other value reads only starred rows, newest star_ts
 * first. Both branches look up column indexes by name once, then step the statement row by row,
 * narrowing integer columns to Int, turning 0 and nonzero into booleans, keeping a NULL version as
 * null and handing the info text to the DAO's converter. The statement is closed in a finally
 * block whether the read completes or throws.
 */
package app.episode

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cydetro.movie.room.DramaRecordDao_Impl

/**
 * The dao is used only for its converter, which parses the info column; kind is fixed at
 * construction and only 0 is told apart from everything else.
 */
internal class DramaRecordLoader(
    private val dao: DramaRecordDao_Impl,
    private val kind: Int,
) : (SQLiteConnection) -> Any? {
    /**
     * Returns a MutableList<Drama> typed as Any?, so the caller must cast the result; an empty
     * table gives an empty list, never null.
     */
    override fun invoke(param: SQLiteConnection): Any? {
        when (kind) {
            0 -> {
                // There is no ORDER BY, so the rows come back in whatever order SQLite yields
                // them.
                val _sql: String = "select * from drama_record"
                val _stmt: SQLiteStatement = param.prepare(_sql)
                try {
                    // A column missing from the result set throws here, before any row is read, so
                    // a schema that lacks one of these seventeen names fails the whole call rather
                    // than leaving a field at its default.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "cover_url")
                    val _columnIndexOfBannerUrl: Int = getColumnIndexOrThrow(_stmt, "banner_url")
                    val _columnIndexOfEpisodesFree: Int = getColumnIndexOrThrow(_stmt, "free_episodes")
                    val _columnIndexOfEpisodesNow: Int = getColumnIndexOrThrow(_stmt, "now_episodes")
                    val _columnIndexOfEpisodesTotal: Int = getColumnIndexOrThrow(_stmt, "total_episodes")
                    val _columnIndexOfStarCount: Int = getColumnIndexOrThrow(_stmt, "star_count")
                    val _columnIndexOfPlayed: Int = getColumnIndexOrThrow(_stmt, "played")
                    val _columnIndexOfPlayTs: Int = getColumnIndexOrThrow(_stmt, "play_ts")
                    val _columnIndexOfStar: Int = getColumnIndexOrThrow(_stmt, "star")
                    val _columnIndexOfStarTs: Int = getColumnIndexOrThrow(_stmt, "star_ts")
                    val _columnIndexOfAutoUnlock: Int = getColumnIndexOrThrow(_stmt, "auto_unlock")
                    val _columnIndexOfUnlockTs: Int = getColumnIndexOrThrow(_stmt, "unlock_ts")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
                    val _result: MutableList<Drama> = mutableListOf<Drama>()
                    while (_stmt.step()) {
                        val _item: Drama
                        _item = Drama()
                        _item.id = _stmt.getText(_columnIndexOfId)
                        _item.name = _stmt.getText(_columnIndexOfName)
                        _item.description = _stmt.getText(_columnIndexOfDescription)
                        _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        _item.bannerUrl = _stmt.getText(_columnIndexOfBannerUrl)
                        // Long.toInt keeps the low 32 bits, so a stored 4294967297 becomes 1;
                        // counts outside Int range do not raise an error.
                        _item.episodesFree = _stmt.getLong(_columnIndexOfEpisodesFree).toInt()
                        _item.episodesNow = _stmt.getLong(_columnIndexOfEpisodesNow).toInt()
                        _item.episodesTotal = _stmt.getLong(_columnIndexOfEpisodesTotal).toInt()
                        _item.starCount = _stmt.getLong(_columnIndexOfStarCount).toInt()
                        _item.played = _stmt.getLong(_columnIndexOfPlayed).toInt()
                        _item.playTs = _stmt.getLong(_columnIndexOfPlayTs)
                        // Any nonzero integer counts as starred, for example 2 gives true and 0
                        // gives false.
                        val _tmp: Int = _stmt.getLong(_columnIndexOfStar).toInt()
                        _item.star = _tmp != 0
                        _item.starTs = _stmt.getLong(_columnIndexOfStarTs)
                        val _tmp_1: Int = _stmt.getLong(_columnIndexOfAutoUnlock).toInt()
                        _item.autoUnlock = _tmp_1 != 0
                        _item.unlockTs = _stmt.getLong(_columnIndexOfUnlockTs)
                        // Checked for NULL first so that an absent version stays null instead of
                        // being read as a number.
                        if (_stmt.isNull(_columnIndexOfVersion)) {
                            _item.version = null
                        } else {
                            _item.version = _stmt.getLong(_columnIndexOfVersion)
                        }
                        val _tmpOrigin: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfInfo)) {
                            _tmpOrigin = null
                        } else {
                            _tmpOrigin = _stmt.getText(_columnIndexOfInfo)
                        }
                        // The converter runs once per row, and what it returns for a null input
                        // decides the value of info.
                        _item.info = dao.converter.parseInfoMap(_tmpOrigin)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // The filter matches a star value of exactly 1, and rows with equal star_ts come
                // back in no set order.
                val _sql: String = "select * from drama_record where star = 1 order by star_ts desc"
                // prepare runs before the try, so if it throws there is no statement to close.
                val _stmt: SQLiteStatement = param.prepare(_sql)
                // Holds the statement for the finally block; it is set as the first step inside
                // the try, so every failure after prepare still closes it.
                var _stmtToClose: SQLiteStatement? = null
                try {
                    _stmtToClose = _stmt
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "cover_url")
                    val _columnIndexOfBannerUrl: Int = getColumnIndexOrThrow(_stmt, "banner_url")
                    val _columnIndexOfEpisodesFree: Int = getColumnIndexOrThrow(_stmt, "free_episodes")
                    val _columnIndexOfEpisodesNow: Int = getColumnIndexOrThrow(_stmt, "now_episodes")
                    val _columnIndexOfEpisodesTotal: Int = getColumnIndexOrThrow(_stmt, "total_episodes")
                    val _columnIndexOfStarCount: Int = getColumnIndexOrThrow(_stmt, "star_count")
                    val _columnIndexOfPlayed: Int = getColumnIndexOrThrow(_stmt, "played")
                    val _columnIndexOfPlayTs: Int = getColumnIndexOrThrow(_stmt, "play_ts")
                    val _columnIndexOfStar: Int = getColumnIndexOrThrow(_stmt, "star")
                    val _columnIndexOfStarTs: Int = getColumnIndexOrThrow(_stmt, "star_ts")
                    val _columnIndexOfAutoUnlock: Int = getColumnIndexOrThrow(_stmt, "auto_unlock")
                    val _columnIndexOfUnlockTs: Int = getColumnIndexOrThrow(_stmt, "unlock_ts")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfInfo: Int = getColumnIndexOrThrow(_stmt, "info")
                    val _result: MutableList<Drama> = mutableListOf<Drama>()
                    // Maps each row exactly as the kind 0 branch does.
                    while (_stmt.step()) {
                        val _item_1: Drama
                        _item_1 = Drama()
                        _item_1.id = _stmt.getText(_columnIndexOfId)
                        _item_1.name = _stmt.getText(_columnIndexOfName)
                        _item_1.description = _stmt.getText(_columnIndexOfDescription)
                        _item_1.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        _item_1.bannerUrl = _stmt.getText(_columnIndexOfBannerUrl)
                        _item_1.episodesFree = _stmt.getLong(_columnIndexOfEpisodesFree).toInt()
                        _item_1.episodesNow = _stmt.getLong(_columnIndexOfEpisodesNow).toInt()
                        _item_1.episodesTotal = _stmt.getLong(_columnIndexOfEpisodesTotal).toInt()
                        _item_1.starCount = _stmt.getLong(_columnIndexOfStarCount).toInt()
                        _item_1.played = _stmt.getLong(_columnIndexOfPlayed).toInt()
                        _item_1.playTs = _stmt.getLong(_columnIndexOfPlayTs)
                        val _tmp_3: Int = _stmt.getLong(_columnIndexOfStar).toInt()
                        _item_1.star = _tmp_3 != 0
                        _item_1.starTs = _stmt.getLong(_columnIndexOfStarTs)
                        val _tmp_4: Int = _stmt.getLong(_columnIndexOfAutoUnlock).toInt()
                        _item_1.autoUnlock = _tmp_4 != 0
                        _item_1.unlockTs = _stmt.getLong(_columnIndexOfUnlockTs)
                        if (_stmt.isNull(_columnIndexOfVersion)) {
                            _item_1.version = null
                        } else {
                            _item_1.version = _stmt.getLong(_columnIndexOfVersion)
                        }
                        val _tmpOrigin_1: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfInfo)) {
                            _tmpOrigin_1 = null
                        } else {
                            _tmpOrigin_1 = _stmt.getText(_columnIndexOfInfo)
                        }
                        // Reassigns the same statement, so the finally block still closes exactly
                        // this one.
                        _stmtToClose = _stmt
                        _item_1.info = dao.converter.parseInfoMap(_tmpOrigin_1)
                        _result.add(_item_1)
                    }
                    // Starred rows only, newest first; no starred rows gives an empty list.
                    return _result
                } finally {
                    _stmtToClose?.close()
                }
            }
        }
    }
}
