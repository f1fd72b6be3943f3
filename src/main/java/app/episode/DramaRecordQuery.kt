/*
 * Looks up one drama_record row by id on the given SQLite connection and maps it into a Drama, or
 * returns null when no row matches. An instance is passed around as a function value: callers hand
 * it a connection, and invoke prepares the statement, binds dramaId, resolves every column index
 * by name, steps once, copies each column into a fresh Drama, and closes the statement in finally.
 * The DAO is used only for its converter, which turns the info text into Drama.info.
 */
package app.episode

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cydetro.movie.room.DramaRecordDao_Impl
import androidx.room.util.getColumnIndexOrThrow

/**
 * Implements Function1 so it can be passed wherever a (SQLiteConnection) -> Drama? block is
 * expected.
 */
class DramaRecordQuery(
  val dramaId: String?,
  val dao: DramaRecordDao_Impl,
  // Tells apart the DAO calls sharing this query; every variant runs the same lookup.
  val variant: Int,
) : Function1<SQLiteConnection, Drama?> {
  override fun invoke(_connection: SQLiteConnection): Drama? {
    val _sql: String = """select * from drama_record where id = ?"""
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A null id binds SQL NULL, and `id = NULL` is never true in SQLite, so that lookup finds no
      // row and returns null.
      if (dramaId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, dramaId)
      }
      // Indices are looked up by column name, so a different column order on disk still maps
      // correctly; a missing column throws here, before any row is read.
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
      val _result: Drama?
      if (_stmt.step()) {
        val _tmpDrama: Drama
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpCoverUrl: String
        _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
        val _tmpBannerUrl: String
        _tmpBannerUrl = _stmt.getText(_columnIndexOfBannerUrl)
        val _tmpEpisodesFree: Int
        // Integer columns are read as Long and narrowed with toInt(), which keeps only the low 32
        // bits, e.g. 4294967297 becomes 1.
        _tmpEpisodesFree = _stmt.getLong(_columnIndexOfEpisodesFree).toInt()
        val _tmpEpisodesNow: Int
        _tmpEpisodesNow = _stmt.getLong(_columnIndexOfEpisodesNow).toInt()
        val _tmpEpisodesTotal: Int
        _tmpEpisodesTotal = _stmt.getLong(_columnIndexOfEpisodesTotal).toInt()
        val _tmpStarCount: Int
        _tmpStarCount = _stmt.getLong(_columnIndexOfStarCount).toInt()
        val _tmpPlayed: Int
        _tmpPlayed = _stmt.getLong(_columnIndexOfPlayed).toInt()
        val _tmpPlayTs: Long
        _tmpPlayTs = _stmt.getLong(_columnIndexOfPlayTs)
        val _tmpStar: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfStar).toInt()
        // Booleans are stored as integers; any nonzero value, such as 2, reads as true.
        _tmpStar = _tmp != 0
        val _tmpStarTs: Long
        _tmpStarTs = _stmt.getLong(_columnIndexOfStarTs)
        val _tmpAutoUnlock: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfAutoUnlock).toInt()
        _tmpAutoUnlock = _tmp_1 != 0
        val _tmpUnlockTs: Long
        _tmpUnlockTs = _stmt.getLong(_columnIndexOfUnlockTs)
        val _tmpVersion: Long?
        if (_stmt.isNull(_columnIndexOfVersion)) {
          _tmpVersion = null
        } else {
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion)
        }
        val _tmpInfo: String?
        if (_stmt.isNull(_columnIndexOfInfo)) {
          _tmpInfo = null
        } else {
          _tmpInfo = _stmt.getText(_columnIndexOfInfo)
        }
        // The converter is called even when info is null, so parseInfoMap decides what a missing
        // value becomes.
        val _tmp_2 = dao.converter.parseInfoMap(_tmpInfo)
        // Drama is built with its no-argument constructor and filled through setters, so each of
        // these properties must stay mutable.
        _tmpDrama = Drama()
        _tmpDrama.id = _tmpId
        _tmpDrama.name = _tmpName
        _tmpDrama.description = _tmpDescription
        _tmpDrama.coverUrl = _tmpCoverUrl
        _tmpDrama.bannerUrl = _tmpBannerUrl
        _tmpDrama.episodesFree = _tmpEpisodesFree
        _tmpDrama.episodesNow = _tmpEpisodesNow
        _tmpDrama.episodesTotal = _tmpEpisodesTotal
        _tmpDrama.starCount = _tmpStarCount
        _tmpDrama.played = _tmpPlayed
        _tmpDrama.playTs = _tmpPlayTs
        _tmpDrama.star = _tmpStar
        _tmpDrama.starTs = _tmpStarTs
        _tmpDrama.autoUnlock = _tmpAutoUnlock
        _tmpDrama.unlockTs = _tmpUnlockTs
        _tmpDrama.version = _tmpVersion
        _tmpDrama.info = _tmp_2
        _result = _tmpDrama
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing in finally releases the prepared statement even when a column lookup or read
      // throws.
      _stmt.close()
    }
  }
}
