/*
 * Runs a caller-supplied SELECT on a SQLiteConnection and turns each result row into an
 * EpisodeRecord. The class is itself a function from connection to list, so it can be handed to
 * whatever runs work on a connection, with sql, args and dao fixed at construction. Every arg is
 * bound as text in list order. Each expected column is located by name once, before any row is
 * read. Rows are then mapped until step returns false, and the list is returned.
 */
package app.episode

import androidx.sqlite.SQLiteConnection
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao_Impl
import androidx.room.util.getColumnIndexOrThrow

/**
 * dao is used only for its converter, whose parseSummaryMap turns the stored uri text into the
 * value kept in uri.
 */
class QueryRecords(
    private val sql: String,
    private val args: List<String>,
    private val dao: EpisodeRecordDao_Impl,
    val mode : Int
) : (SQLiteConnection) -> List<EpisodeRecord> {
    override fun invoke(db: SQLiteConnection): List<EpisodeRecord> {
        // mode 0 and every other value take branches with identical statements, so mode does not
        // change the result.
        when(mode){
            0->{
                val _stmtCacheKey = sql
                db.prepare(_stmtCacheKey).use { _stmt ->
                    // Bind all the function parameters to the statement
                    var _argIndex = 1
                    // Post-increment starts at placeholder 1: args ["a", "b"] bind ?1 = "a" and ?2
                    // = "b".
                    args.forEach { arg ->
                        _stmt.bindText(_argIndex++, arg)
                    }
                    // Find column indices by names
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    // getColumnIndexOrThrow throws if sql's result lacks a column, so the query
                    // must select all nineteen columns looked up here, in any order.
                    val _columnIndexOfDramaId = getColumnIndexOrThrow(_stmt, "drama_id")
                    val _columnIndexOfSerialNo = getColumnIndexOrThrow(_stmt, "serial_no")
                    val _columnIndexOfDramaName = getColumnIndexOrThrow(_stmt, "drama_name")
                    val _columnIndexOfDramaCover = getColumnIndexOrThrow(_stmt, "drama_cover")
                    val _columnIndexOfSerialTotal = getColumnIndexOrThrow(_stmt, "serial_total")
                    val _columnIndexOfCoverUrl = getColumnIndexOrThrow(_stmt, "cover_url")
                    val _columnIndexOfVideoUrl = getColumnIndexOrThrow(_stmt, "video_url")
                    val _columnIndexOfVid = getColumnIndexOrThrow(_stmt, "vid")
                    val _columnIndexOfUri = getColumnIndexOrThrow(_stmt, "uri")
                    val _columnIndexOfDuration = getColumnIndexOrThrow(_stmt, "duration")
                    val _columnIndexOfCoin = getColumnIndexOrThrow(_stmt, "coin")
                    val _columnIndexOfPlayed = getColumnIndexOrThrow(_stmt, "played")
                    val _columnIndexOfUnlock = getColumnIndexOrThrow(_stmt, "unlock")
                    val _columnIndexOfPlayTs = getColumnIndexOrThrow(_stmt, "play_ts")
                    val _columnIndexOfLikeCount = getColumnIndexOrThrow(_stmt, "like_count")
                    val _columnIndexOfLike = getColumnIndexOrThrow(_stmt, "like")
                    // Column and property names differ here: token feeds playAuthToken and expire
                    // feeds expireAt.
                    val _columnIndexOfPlayAuthToken = getColumnIndexOrThrow(_stmt, "token")
                    val _columnIndexOfExpireAt = getColumnIndexOrThrow(_stmt, "expire")
                    // An empty result set returns this list empty, never null.
                    val _result = mutableListOf<EpisodeRecord>()
                    // Each step call advances one row and returns false after the last one, which
                    // ends the loop. Each row gets a fresh EpisodeRecord.
                    while (_stmt.step()) {
                        val _item: EpisodeRecord
                        _item = EpisodeRecord()
                        _item.id = _stmt.getText(_columnIndexOfId)
                        _item.dramaId = _stmt.getText(_columnIndexOfDramaId)
                        // Integer columns are read as Long and narrowed with toInt, which keeps
                        // only the low 32 bits, so a value above Int.MAX_VALUE wraps.
                        _item.serialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                        _item.dramaName = _stmt.getText(_columnIndexOfDramaName)
                        _item.dramaCover = _stmt.getText(_columnIndexOfDramaCover)
                        _item.serialTotal = _stmt.getLong(_columnIndexOfSerialTotal).toInt()
                        _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        _item.videoUrl = _stmt.getText(_columnIndexOfVideoUrl)
                        _item.vid = _stmt.getText(_columnIndexOfVid)
                        // The uri column is checked for NULL so that a NULL uri reaches
                        // parseSummaryMap as null, and the converter decides what an absent value
                        // becomes.
                        val _tmpUri: String?
                        if (_stmt.isNull(_columnIndexOfUri)) {
                            _tmpUri = null
                        } else {
                            _tmpUri = _stmt.getText(_columnIndexOfUri)
                        }
                        _item.uri = dao.converter.parseSummaryMap(_tmpUri)
                        // duration, played, playTs and expireAt stay Long, with no narrowing.
                        _item.duration = _stmt.getLong(_columnIndexOfDuration)
                        _item.coin = _stmt.getLong(_columnIndexOfCoin).toInt()
                        _item.played = _stmt.getLong(_columnIndexOfPlayed)
                        // unlock keeps its raw Int value rather than becoming a flag.
                        _item.unlock = _stmt.getLong(_columnIndexOfUnlock).toInt()
                        _item.playTs = _stmt.getLong(_columnIndexOfPlayTs)
                        _item.likeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
                        // like is stored as an integer: any nonzero value, such as 2, reads as
                        // true, and 0 reads as false.
                        _item.like = _stmt.getLong(_columnIndexOfLike).toInt() != 0
                        _item.playAuthToken = _stmt.getText(_columnIndexOfPlayAuthToken)
                        _item.expireAt = _stmt.getLong(_columnIndexOfExpireAt)
                        _result.add(_item)
                    }
                    // Returning inside use closes the statement first, then exits invoke directly.
                    return _result
                }
            }

            else->{

                val _stmtCacheKey = sql
                // Prepares and binds exactly as the mode 0 branch does.
                db.prepare(_stmtCacheKey).use { _stmt ->
                    // Bind all the function parameters to the statement
                    var _argIndex = 1
                    args.forEach { arg ->
                        _stmt.bindText(_argIndex++, arg)
                    }
                    // Find column indices by names
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    // These are the same nineteen required columns as the first branch; a missing
                    // one throws before any row is read.
                    val _columnIndexOfDramaId = getColumnIndexOrThrow(_stmt, "drama_id")
                    val _columnIndexOfSerialNo = getColumnIndexOrThrow(_stmt, "serial_no")
                    val _columnIndexOfDramaName = getColumnIndexOrThrow(_stmt, "drama_name")
                    val _columnIndexOfDramaCover = getColumnIndexOrThrow(_stmt, "drama_cover")
                    val _columnIndexOfSerialTotal = getColumnIndexOrThrow(_stmt, "serial_total")
                    val _columnIndexOfCoverUrl = getColumnIndexOrThrow(_stmt, "cover_url")
                    val _columnIndexOfVideoUrl = getColumnIndexOrThrow(_stmt, "video_url")
                    val _columnIndexOfVid = getColumnIndexOrThrow(_stmt, "vid")
                    val _columnIndexOfUri = getColumnIndexOrThrow(_stmt, "uri")
                    val _columnIndexOfDuration = getColumnIndexOrThrow(_stmt, "duration")
                    val _columnIndexOfCoin = getColumnIndexOrThrow(_stmt, "coin")
                    val _columnIndexOfPlayed = getColumnIndexOrThrow(_stmt, "played")
                    val _columnIndexOfUnlock = getColumnIndexOrThrow(_stmt, "unlock")
                    val _columnIndexOfPlayTs = getColumnIndexOrThrow(_stmt, "play_ts")
                    val _columnIndexOfLikeCount = getColumnIndexOrThrow(_stmt, "like_count")
                    val _columnIndexOfLike = getColumnIndexOrThrow(_stmt, "like")
                    val _columnIndexOfPlayAuthToken = getColumnIndexOrThrow(_stmt, "token")
                    val _columnIndexOfExpireAt = getColumnIndexOrThrow(_stmt, "expire")
                    val _result = mutableListOf<EpisodeRecord>()
                    while (_stmt.step()) {
                        val _item: EpisodeRecord
                        _item = EpisodeRecord()
                        _item.id = _stmt.getText(_columnIndexOfId)
                        _item.dramaId = _stmt.getText(_columnIndexOfDramaId)
                        // toInt narrows as above, so a serial_no of 4294967297 becomes 1.
                        _item.serialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                        _item.dramaName = _stmt.getText(_columnIndexOfDramaName)
                        _item.dramaCover = _stmt.getText(_columnIndexOfDramaCover)
                        _item.serialTotal = _stmt.getLong(_columnIndexOfSerialTotal).toInt()
                        _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        _item.videoUrl = _stmt.getText(_columnIndexOfVideoUrl)
                        _item.vid = _stmt.getText(_columnIndexOfVid)
                        val _tmpUri: String?
                        if (_stmt.isNull(_columnIndexOfUri)) {
                            _tmpUri = null
                        } else {
                            _tmpUri = _stmt.getText(_columnIndexOfUri)
                        }
                        // As in the first branch, the converter sees null for a NULL uri column.
                        _item.uri = dao.converter.parseSummaryMap(_tmpUri)
                        _item.duration = _stmt.getLong(_columnIndexOfDuration)
                        _item.coin = _stmt.getLong(_columnIndexOfCoin).toInt()
                        _item.played = _stmt.getLong(_columnIndexOfPlayed)
                        _item.unlock = _stmt.getLong(_columnIndexOfUnlock).toInt()
                        _item.playTs = _stmt.getLong(_columnIndexOfPlayTs)
                        _item.likeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
                        // Nonzero like values read as true.
                        _item.like = _stmt.getLong(_columnIndexOfLike).toInt() != 0
                        _item.playAuthToken = _stmt.getText(_columnIndexOfPlayAuthToken)
                        _item.expireAt = _stmt.getLong(_columnIndexOfExpireAt)
                        _result.add(_item)
                    }
                    // Closes the statement via use and returns the rows in the order step produced
                    // them.
                    return _result
                }
            }

        }
    }
}
