/*
 * Backs two unrelated callbacks chosen by caseIndex, and each case reads the constructor fields
 * differently. Case 0 handles one finished Firebase read of a drama. It bumps a counter shared
 * with sibling reads, deserializes the drama and signals completion once the counter reaches
 * count. It then turns the drama's videos children into EpisodeRecord rows and saves both off the
 * main thread. Any other case runs a prepared SQL query on a SQLite connection, binding the ids
 * and one trailing number, and maps every result row to an EpisodeRecord. Fields that don't match
 * the chosen case fail their casts with ClassCastException.
 */
package app.discover

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.google.firebase.database.DataSnapshot
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao_Impl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * payload, extra and context are untyped so one class can carry either case's inputs; count is the
 * expected number of reads in case 0 and the position before the trailing parameter in the query
 * case.
 */
class DramaQueryFunction(val payload: Serializable, val extra: Any?, val count: Int, val context: Any?, val caseIndex: Int) : (Any?) -> Any? {


    override operator fun invoke(input: Any?): Any? {
        // Only 0 selects the Firebase callback; every other value, not just 1, runs the query.
        when (caseIndex) {
            0 -> {
                val fetchedCount = payload as Ref.IntRef
                val onMissing = extra as DramaMissingAction
                val onAllFetched = context as NewDramasFetchedCallback
                val snapshot = input as DataSnapshot
                // Incremented before parsing, so a read whose drama fails to parse still counts
                // toward count.
                fetchedCount.element++
                val drama = try {
                    // Deserialization errors are swallowed and handled the same as an absent
                    // drama.
                    snapshot.getValue(DramaSummaryType())
                } catch (e: Exception) {
                    null
                }
                if (drama == null) {
                    onMissing.invoke()
                    return Unit
                }
                // Completion fires on the read that brings the counter to count, e.g. the third of
                // three, and before that read's episodes are saved.
                if (fetchedCount.element == count) {
                    onAllFetched.invoke()
                }
                val episodes = ArrayList<EpisodeRecord>()
                // Each child under videos is parsed on its own; an unparsable child is skipped
                // without affecting the rest.
                for (child in snapshot.child("videos").children) {
                    val episode = try {
                        child.getValue(DramaEpisodeType())
                    } catch (e: Exception) {
                        null
                    }
                    if (episode != null) {
                        // Drama-level fields are copied onto every episode, and the URL and token
                        // fields are filled from the episode's own storeUri and h264Uri.
                        episode.dramaName = drama.name
                        episode.dramaCover = drama.coverUrl
                        episode.serialTotal = drama.episodesTotal
                        episode.videoUrl = episode.storeUri
                        episode.playAuthToken = episode.h264Uri
                        episodes.add(episode)
                    }
                }
                // The database writes run on the IO dispatcher in a fresh MainScope, so invoke
                // returns Unit before they finish.
                MainScope().launch(Dispatchers.IO) {
                    saveNewDramas(drama, episodes)
                }
                return Unit
            }
            else -> {
                val sql = payload as String
                val ids = extra as List<String>
                val dao: EpisodeRecordDao_Impl = context as EpisodeRecordDao_Impl
                val connection = input as SQLiteConnection
                val _stmtEB = connection.prepare(sql)
                try {
                    // SQLite parameters are 1-based, so the ids fill positions 1 through ids.size
                    // in list order.
                    var _argIndex = 1
                    ids.forEach { _item ->
                        _stmtEB.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // The last parameter sits right after the ids: with ids [a, b] and count 2, a
                    // and b bind to positions 1 and 2 and the value 3 binds to position 3.
                    _stmtEB.bindLong(count + 1, 3)
                    // Column positions are looked up by name once, before stepping, and an absent
                    // column throws instead of reading a wrong index.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmtEB, "id")
                    val _columnIndexOfDramaId: Int = getColumnIndexOrThrow(_stmtEB, "drama_id")
                    val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmtEB, "serial_no")
                    val _columnIndexOfDramaName: Int = getColumnIndexOrThrow(_stmtEB, "drama_name")
                    val _columnIndexOfDramaCover: Int = getColumnIndexOrThrow(_stmtEB, "drama_cover")
                    val _columnIndexOfSerialTotal: Int = getColumnIndexOrThrow(_stmtEB, "serial_total")
                    val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmtEB, "cover_url")
                    val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmtEB, "video_url")
                    val _columnIndexOfVid: Int = getColumnIndexOrThrow(_stmtEB, "vid")
                    val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmtEB, "uri")
                    val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmtEB, "duration")
                    val _columnIndexOfCoin: Int = getColumnIndexOrThrow(_stmtEB, "coin")
                    val _columnIndexOfPlayed: Int = getColumnIndexOrThrow(_stmtEB, "played")
                    val _columnIndexOfUnlock: Int = getColumnIndexOrThrow(_stmtEB, "unlock")
                    val _columnIndexOfPlayTs: Int = getColumnIndexOrThrow(_stmtEB, "play_ts")
                    val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmtEB, "like_count")
                    val _columnIndexOfLike: Int = getColumnIndexOrThrow(_stmtEB, "like")
                    val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmtEB, "token")
                    val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmtEB, "expire")
                    val _result: MutableList<EpisodeRecord> = ArrayList<EpisodeRecord>()
                    // step advances one row per call and returns false after the last, so an empty
                    // result yields an empty list.
                    while (_stmtEB.step()) {
                        val _item: EpisodeRecord
                        val _tmpId: String
                        _tmpId = _stmtEB.getText(_columnIndexOfId)
                        val _tmpDramaId: String
                        _tmpDramaId = _stmtEB.getText(_columnIndexOfDramaId)
                        val _tmpSerialNo: Int
                        // Integer columns are read as Long and narrowed with toInt where the
                        // record field is Int.
                        _tmpSerialNo = _stmtEB.getLong(_columnIndexOfSerialNo).toInt()
                        val _tmpDramaName: String
                        _tmpDramaName = _stmtEB.getText(_columnIndexOfDramaName)
                        val _tmpDramaCover: String
                        _tmpDramaCover = _stmtEB.getText(_columnIndexOfDramaCover)
                        val _tmpSerialTotal: Int
                        _tmpSerialTotal = _stmtEB.getLong(_columnIndexOfSerialTotal).toInt()
                        val _tmpCoverUrl: String
                        _tmpCoverUrl = _stmtEB.getText(_columnIndexOfCoverUrl)
                        val _tmpVideoUrl: String
                        _tmpVideoUrl = _stmtEB.getText(_columnIndexOfVideoUrl)
                        val _tmpVid: String
                        _tmpVid = _stmtEB.getText(_columnIndexOfVid)
                        // uri is the only nullable column read here; a null is passed on to
                        // parseSummaryMap.
                        val _tmpUri: String?
                        if (_stmtEB.isNull(_columnIndexOfUri)) {
                            _tmpUri = null
                        } else {
                            _tmpUri = _stmtEB.getText(_columnIndexOfUri)
                        }
                        val _tmpDuration: Long
                        _tmpDuration = _stmtEB.getLong(_columnIndexOfDuration)
                        val _tmpCoin: Int
                        _tmpCoin = _stmtEB.getLong(_columnIndexOfCoin).toInt()
                        val _tmpPlayed: Long
                        _tmpPlayed = _stmtEB.getLong(_columnIndexOfPlayed)
                        val _tmpUnlock: Int
                        _tmpUnlock = _stmtEB.getLong(_columnIndexOfUnlock).toInt()
                        val _tmpPlayTs: Long
                        _tmpPlayTs = _stmtEB.getLong(_columnIndexOfPlayTs)
                        val _tmpLikeCount: Int
                        _tmpLikeCount = _stmtEB.getLong(_columnIndexOfLikeCount).toInt()
                        val _tmpLike: Boolean
                        // Any nonzero stored value maps to true.
                        _tmpLike = _stmtEB.getLong(_columnIndexOfLike).toInt() != 0
                        val _tmpToken: String
                        _tmpToken = _stmtEB.getText(_columnIndexOfToken)
                        val _tmpExpire: Long
                        _tmpExpire = _stmtEB.getLong(_columnIndexOfExpire)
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
                        // The uri text goes through the DAO's converter instead of being assigned
                        // directly.
                        _item.uri = dao.converter.parseSummaryMap(_tmpUri)
                        _item.duration = _tmpDuration
                        _item.coin = _tmpCoin
                        _item.played = _tmpPlayed
                        _item.unlock = _tmpUnlock
                        _item.playTs = _tmpPlayTs
                        _item.likeCount = _tmpLikeCount
                        _item.like = _tmpLike
                        // The token and expire columns land in playAuthToken and expireAt, whose
                        // names differ from the columns.
                        _item.playAuthToken = _tmpToken
                        _item.expireAt = _tmpExpire
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The statement is closed on every exit, including a normal return of the list
                    // or an exception from binding or column lookup.
                    _stmtEB.close()
                }
            }
        }
    }



}
