/*
 * Reads episode_record rows for one drama through a Room SQLiteConnection and maps each row onto a
 * new EpisodeRecord. The class is a function object: a caller passes a connection to invoke, which
 * picks the query by mode and returns either a List<EpisodeRecord> or a single EpisodeRecord?,
 * typed as Any? so the caller has to cast. Both paths prepare one statement, bind dramaId, resolve
 * column indexes by name, step through the rows and close the statement in finally. The only state
 * used is the three constructor values, and manager supplies the converter that parses the uri
 * column.
 */
package app.episode

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao_Impl

/* modes 0 and 1: all episodes of a drama by serial number; any other mode: the drama's first episode or null */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
internal class EpisodeByDramaLoader(
  private val dramaId: String?,
  private val manager: EpisodeRecordDao_Impl,
  private val mode: Int,
) : (SQLiteConnection) -> Any? {
  /**
   * Gives a List<EpisodeRecord> for mode 0 or 1 and an EpisodeRecord? for any other mode, so mode
   * 2 or -1 goes to loadFirstEpisode; modes 0 and 1 run the same query and give the same result.
   */
  override fun invoke(_connection: SQLiteConnection): Any? {
    if (mode != 0 && mode != 1) {
      return loadFirstEpisode(_connection)
    }
      // Ordering by serial_no makes the list ascending by episode number; rows that share a
      // serial_no come back in no set order.
      val _sql: String = "select * from episode_record where drama_id = ? order by serial_no"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite parameters are 1-based. A null dramaId binds NULL, and drama_id = NULL is never
        // true in SQL, so the loop runs zero times and an empty list is returned.
        if (dramaId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, dramaId)
        }
        // Column positions are looked up once by name before stepping, so the loop reads by index;
        // a column missing from the result makes getColumnIndexOrThrow throw before any row is
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDramaId: Int = getColumnIndexOrThrow(_stmt, "drama_id")
        val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serial_no")
        val _columnIndexOfDramaName: Int = getColumnIndexOrThrow(_stmt, "drama_name")
        val _columnIndexOfDramaCover: Int = getColumnIndexOrThrow(_stmt, "drama_cover")
        val _columnIndexOfSerialTotal: Int = getColumnIndexOrThrow(_stmt, "serial_total")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "cover_url")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "video_url")
        val _columnIndexOfVid: Int = getColumnIndexOrThrow(_stmt, "vid")
        val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfCoin: Int = getColumnIndexOrThrow(_stmt, "coin")
        val _columnIndexOfPlayed: Int = getColumnIndexOrThrow(_stmt, "played")
        val _columnIndexOfUnlock: Int = getColumnIndexOrThrow(_stmt, "unlock")
        val _columnIndexOfPlayTs: Int = getColumnIndexOrThrow(_stmt, "play_ts")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "like_count")
        val _columnIndexOfLike: Int = getColumnIndexOrThrow(_stmt, "like")
        // The record's playAuthToken and expireAt come from columns named token and expire.
        val _columnIndexOfPlayAuthToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfExpireAt: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _result: MutableList<EpisodeRecord> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one; every row
        // becomes a fresh EpisodeRecord appended in query order.
        while (_stmt.step()) {
          val _item: EpisodeRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDramaId: String
          _tmpDramaId = _stmt.getText(_columnIndexOfDramaId)
          val _tmpSerialNo: Int
          // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
          // bits, so 4294967297 stored in serial_no would become 1.
          _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
          val _tmpDramaName: String
          _tmpDramaName = _stmt.getText(_columnIndexOfDramaName)
          val _tmpDramaCover: String
          _tmpDramaCover = _stmt.getText(_columnIndexOfDramaCover)
          val _tmpSerialTotal: Int
          _tmpSerialTotal = _stmt.getLong(_columnIndexOfSerialTotal).toInt()
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpVid: String
          _tmpVid = _stmt.getText(_columnIndexOfVid)
          // uri is the only column tested for NULL; its raw text, or null, is handed to
          // manager.converter.parseSummaryMap, whose result is stored in EpisodeRecord.uri.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfUri)
          }
          val _tmpUri = manager.converter.parseSummaryMap(_tmp)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpCoin: Int
          _tmpCoin = _stmt.getLong(_columnIndexOfCoin).toInt()
          val _tmpPlayed: Long
          _tmpPlayed = _stmt.getLong(_columnIndexOfPlayed)
          val _tmpUnlock: Int
          _tmpUnlock = _stmt.getLong(_columnIndexOfUnlock).toInt()
          val _tmpPlayTs: Long
          _tmpPlayTs = _stmt.getLong(_columnIndexOfPlayTs)
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpLike: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLike).toInt()
          // like is stored as an integer flag: 0 maps to false and any other value, such as 1 or
          // -1, maps to true.
          _tmpLike = _tmp_1 != 0
          val _tmpPlayAuthToken: String
          _tmpPlayAuthToken = _stmt.getText(_columnIndexOfPlayAuthToken)
          val _tmpExpireAt: Long
          _tmpExpireAt = _stmt.getLong(_columnIndexOfExpireAt)
          // EpisodeRecord is created empty and its properties assigned afterwards, so a new column
          // needs both a lookup above and an assignment here.
          _item = EpisodeRecord()
          _item.id = _tmpId
          _item.dramaId = _tmpDramaId
          _item.serialNo = _tmpSerialNo
          _item.dramaName = _tmpDramaName
          _item.dramaCover = _tmpDramaCover
          _item.serialTotal = _tmpSerialTotal
          _item.coverUrl = _tmpCoverUrl
          _item.videoUrl = _tmpVideoUrl
          _item.vid = _tmpVid
          _item.uri = _tmpUri
          _item.duration = _tmpDuration
          _item.coin = _tmpCoin
          _item.played = _tmpPlayed
          _item.unlock = _tmpUnlock
          _item.playTs = _tmpPlayTs
          _item.likeCount = _tmpLikeCount
          _item.like = _tmpLike
          _item.playAuthToken = _tmpPlayAuthToken
          _item.expireAt = _tmpExpireAt
          _result.add(_item)
        }
        // No matching rows still give an empty list, not null.
        return _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // a getter throws.
        _stmt.close()
      }
  }

  /**
   * Fetches the episode whose serial_no is exactly 1, not the lowest serial number present, so a
   * drama whose episodes start at 0 or 2 gives null.
   */
  private fun loadFirstEpisode(_connection: SQLiteConnection): EpisodeRecord? {
      val _sql: String = "select * from episode_record where drama_id = ? and serial_no = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Unlike invoke, a null dramaId is not bound as NULL: the !! operator throws
        // NullPointerException before the query runs, and finally still closes the statement.
        _stmt.bindText(_argIndex, dramaId!!)
        _argIndex = 2
        // The second parameter fixes serial_no to 1.
        _stmt.bindLong(_argIndex, 1)
        // These lookups and the row mapping below repeat those in invoke, so a schema change has
        // to be applied to both copies and to EpisodeListLoader.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDramaId: Int = getColumnIndexOrThrow(_stmt, "drama_id")
        val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serial_no")
        val _columnIndexOfDramaName: Int = getColumnIndexOrThrow(_stmt, "drama_name")
        val _columnIndexOfDramaCover: Int = getColumnIndexOrThrow(_stmt, "drama_cover")
        val _columnIndexOfSerialTotal: Int = getColumnIndexOrThrow(_stmt, "serial_total")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "cover_url")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "video_url")
        val _columnIndexOfVid: Int = getColumnIndexOrThrow(_stmt, "vid")
        val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfCoin: Int = getColumnIndexOrThrow(_stmt, "coin")
        val _columnIndexOfPlayed: Int = getColumnIndexOrThrow(_stmt, "played")
        val _columnIndexOfUnlock: Int = getColumnIndexOrThrow(_stmt, "unlock")
        val _columnIndexOfPlayTs: Int = getColumnIndexOrThrow(_stmt, "play_ts")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "like_count")
        val _columnIndexOfLike: Int = getColumnIndexOrThrow(_stmt, "like")
        val _columnIndexOfPlayAuthToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfExpireAt: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _result: EpisodeRecord?
        if (_stmt.step()) {
          val _item: EpisodeRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDramaId: String
          _tmpDramaId = _stmt.getText(_columnIndexOfDramaId)
          val _tmpSerialNo: Int
          _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
          val _tmpDramaName: String
          _tmpDramaName = _stmt.getText(_columnIndexOfDramaName)
          val _tmpDramaCover: String
          _tmpDramaCover = _stmt.getText(_columnIndexOfDramaCover)
          val _tmpSerialTotal: Int
          _tmpSerialTotal = _stmt.getLong(_columnIndexOfSerialTotal).toInt()
          val _tmpCoverUrl: String
          _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpVid: String
          _tmpVid = _stmt.getText(_columnIndexOfVid)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfUri)
          }
          val _tmpUri = manager.converter.parseSummaryMap(_tmp)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpCoin: Int
          _tmpCoin = _stmt.getLong(_columnIndexOfCoin).toInt()
          val _tmpPlayed: Long
          _tmpPlayed = _stmt.getLong(_columnIndexOfPlayed)
          val _tmpUnlock: Int
          _tmpUnlock = _stmt.getLong(_columnIndexOfUnlock).toInt()
          val _tmpPlayTs: Long
          _tmpPlayTs = _stmt.getLong(_columnIndexOfPlayTs)
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpLike: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfLike).toInt()
          _tmpLike = _tmp_1 != 0
          val _tmpPlayAuthToken: String
          _tmpPlayAuthToken = _stmt.getText(_columnIndexOfPlayAuthToken)
          val _tmpExpireAt: Long
          _tmpExpireAt = _stmt.getLong(_columnIndexOfExpireAt)
          _item = EpisodeRecord()
          _item.id = _tmpId
          _item.dramaId = _tmpDramaId
          _item.serialNo = _tmpSerialNo
          _item.dramaName = _tmpDramaName
          _item.dramaCover = _tmpDramaCover
          _item.serialTotal = _tmpSerialTotal
          _item.coverUrl = _tmpCoverUrl
          _item.videoUrl = _tmpVideoUrl
          _item.vid = _tmpVid
          _item.uri = _tmpUri
          _item.duration = _tmpDuration
          _item.coin = _tmpCoin
          _item.played = _tmpPlayed
          _item.unlock = _tmpUnlock
          _item.playTs = _tmpPlayTs
          _item.likeCount = _tmpLikeCount
          _item.like = _tmpLike
          _item.playAuthToken = _tmpPlayAuthToken
          _item.expireAt = _tmpExpireAt
          _result = _item
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
  }
}
