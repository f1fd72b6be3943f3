/*
 * Loads episode_record rows through a Room SQLiteConnection and maps each row to a new
 * EpisodeRecord, returning them as a list. A caller invokes the object with a connection, mode
 * picks one of two fixed queries, and nothing is kept between calls. manager is used only for its
 * converter, which turns the uri column into the record's uri value. The row mapping matches
 * EpisodeByDramaLoader column for column.
 */
package app.episode

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao_Impl

/* mode 0: episodes already played, newest first; any other mode: every episode record */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
internal class EpisodeListLoader(
  private val manager: EpisodeRecordDao_Impl,
  private val mode: Int,
) : (SQLiteConnection) -> List<EpisodeRecord> {
  /**
   * The result is never null; a query with no rows gives an empty list.
   */
  override fun invoke(_connection: SQLiteConnection): List<EpisodeRecord> {
      // Mode 0 keeps rows with play_ts above 0, largest first, so play_ts values 300, 0 and 120
      // give the records for 300 then 120. Any other mode, for example 1 or -1, selects every row
      // without ORDER BY, so the order is whatever SQLite yields and is not guaranteed.
      val _sql: String = if (mode == 0) "select * from episode_record where play_ts > 0 order by play_ts desc" else "select * from episode_record"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Neither query has parameters, so nothing is bound before the column lookups.
      try {
        // Indexes are resolved once by name; a missing column, including token or expire for
        // playAuthToken and expireAt, throws before any row is read.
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
        val _result: MutableList<EpisodeRecord> = mutableListOf()
        // One EpisodeRecord per row, appended in the order the statement returns them.
        while (_stmt.step()) {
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
          // Only uri is checked for NULL; its text, or null, is handed to parseSummaryMap.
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
          // Integer columns go through getLong and toInt, so values outside the Int range keep
          // only their low 32 bits.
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
          // A stored like of 0 becomes false and any nonzero value becomes true.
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
          _result.add(_item)
        }
        return _result
      } finally {
        // finally closes the statement whether the loop completes or a read throws.
        _stmt.close()
      }
  }
}
