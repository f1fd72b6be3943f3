/*
 * Implements the episode_record DAO. Entity writes bind all 19 columns through bindRecord, list
 * queries map rows through QueryRecords with string arguments, and variable-length IN lists get
 * one placeholder per value from placeholders. Suspending methods go through performSuspending,
 * while findById, findFirstEpisode and deleteById use performBlocking and run on the caller's
 * thread. Flow methods come from createFlow on episode_record and re-query after every change to
 * that table.
 */
package com.cydetro.movie.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.discover.DramaQueryFunction
import app.episode.EpisodeByDramaLoader
import app.episode.EpisodeListLoader
import app.episode.EpisodeRecordRepository
import app.episode.EpisodeRecordWriter
import app.episode.MapJson
import app.episode.QueryRecords
import app.episode.UpdateLike
import app.episode.UpdatePlayProgress
import app.foryou.ActionHandler2
import kotlinx.coroutines.flow.Flow

/** The episode_record DAO, built on the query pieces in app.episode. */
class EpisodeRecordDao_Impl(private val db: ShortPlayDatabase_Impl) : EpisodeRecordRepository {
    /**
     * Turns uri into JSON text for the uri column.
     */
    val converter = MapJson()

    /**
     * INSERT OR REPLACE lets saving a record whose id is stored overwrite the old row, including
     * its unlock, like and play columns.
     */
    val insertAdapter = object : EntityInsertAdapter<EpisodeRecord>() {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `episode_record` (`id`,`drama_id`,`serial_no`,`drama_name`,`drama_cover`,`serial_total`,`cover_url`,`video_url`,`vid`,`uri`,`duration`,`coin`,`played`,`unlock`,`play_ts`,`like_count`,`like`,`token`,`expire`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: EpisodeRecord) = bindRecord(statement, entity)
    }

    val updateAdapter = object : EntityDeleteOrUpdateAdapter<EpisodeRecord>() {
        override fun createQuery() =
            "UPDATE OR ABORT `episode_record` SET `id` = ?,`drama_id` = ?,`serial_no` = ?,`drama_name` = ?,`drama_cover` = ?,`serial_total` = ?,`cover_url` = ?,`video_url` = ?,`vid` = ?,`uri` = ?,`duration` = ?,`coin` = ?,`played` = ?,`unlock` = ?,`play_ts` = ?,`like_count` = ?,`like` = ?,`token` = ?,`expire` = ? WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: EpisodeRecord) {
            bindRecord(statement, entity)
            // Index 20 is the WHERE id; bindRecord fills 1 to 19.
            statement.bindText(20, entity.id)
        }
    }

    /**
     * Order must match the column lists: uri goes in as JSON at 10, playAuthToken at 18 as token,
     * expireAt at 19 as expire.
     */
    private fun bindRecord(statement: SQLiteStatement, r: EpisodeRecord) {
        listOf(r.id, r.dramaId, r.serialNo, r.dramaName, r.dramaCover, r.serialTotal, r.coverUrl, r.videoUrl, r.vid,
            converter.toJson(r.uri), r.duration, r.coin, r.played, r.unlock, r.playTs, r.likeCount, r.like,
            r.playAuthToken, r.expireAt)
            .forEachIndexed { i, value -> statement.bindAny(i + 1, value) }
    }

    /**
     * The args bind in order to the question marks of sql, and rows are mapped with this DAO.
     */
    private fun query(sql: String, args: List<String>) = QueryRecords(sql, args, this, 0)

    /**
     * Oldest play_ts first.
     */
    private val all = "SELECT * FROM episode_record ORDER BY play_ts ASC"

    override suspend fun saveRecords(records: ArrayList<EpisodeRecord>) {
        performSuspending(db, false, true, ActionHandler2(14, this, records))
    }

    /**
     * Both copy the list into an ArrayList for saveRecords and do the same write.
     */
    override suspend fun insertRecords(records: List<EpisodeRecord>) = saveRecords(ArrayList(records))

    override suspend fun replaceRecords(records: List<EpisodeRecord>) = saveRecords(ArrayList(records))

    // Nothing calls it and it is given no record, so there is nothing to write.
    override suspend fun insertDrama() {}

    override suspend fun update(record: EpisodeRecord) {
        // Goes through updateAdapter, so the row is matched by id and an id that is not stored
        // changes nothing.
        performSuspending(db, false, true) { updateAdapter.handle(it, record) }
    }

    override suspend fun persistLike(id: String?, like: Boolean, likeCount: Int) {
        performSuspending(db, false, true, UpdateLike(like, likeCount, id))
    }

    override suspend fun updatePlayProgress(id: String?, played: Long, playTs: Long) {
        performSuspending(db, false, true, UpdatePlayProgress(played, playTs, id))
    }

    override suspend fun markConsumed(id: String?) {
        performSuspending(db, false, true, EpisodeRecordWriter(id, 1))
    }

    override suspend fun unlockRecords(episodeIds: List<String>) {
        // One placeholder per id: three ids give in(?,?,?), bound from episodeIds in order.
        val sql = "update episode_record set unlock = 1 where id in(${placeholders(episodeIds.size)})"
        performSuspending(db, false, true, ActionHandler2(15, sql, episodeIds))
    }

    override fun deleteById(id: String?) {
        // Blocking, so it runs on whatever thread calls it, the main thread included.
        performBlocking(db, false, true, EpisodeRecordWriter(id, 0))
    }

    override suspend fun deleteDramaRecords(dramaId: String?) {
        performSuspending(db, false, true) { it.execute("delete from episode_record where drama_id = ?", dramaId) }
    }

    override suspend fun deleteAll() {
        performSuspending(db, false, true) { it.execute("delete from episode_record") }
    }

    /**
     * listOfNotNull turns a null id into an empty argument list; firstOrNull gives null when no
     * row matches.
     */
    override fun findById(id: String?): EpisodeRecord? =
        performBlocking(db, true, false, query("select * from episode_record where id = ?", listOfNotNull(id))).firstOrNull()

    override fun observeRecord(id: String?): Flow<EpisodeRecord?> =
        createFlow(db, false, arrayOf("episode_record")) {
            // Emits null while the row is absent and the record once it is stored, again on every
            // change to the table.
            query("select * from episode_record where id = ?", listOfNotNull(id))(it).firstOrNull()
        }

    override fun findFirstEpisode(dramaId: String?): EpisodeRecord? =
        performBlocking(db, true, false) { EpisodeByDramaLoader(dramaId, this, 2)(it) as EpisodeRecord? }

    override suspend fun loadRecordsByDrama(dramaId: String?): List<EpisodeRecord> =
        performSuspending(db, true, false) { EpisodeByDramaLoader(dramaId, this, 0)(it) as List<EpisodeRecord> }

    override fun observeEpisodes(dramaId: String?): Flow<List<EpisodeRecord>> =
        createFlow(db, false, arrayOf("episode_record")) { EpisodeByDramaLoader(dramaId, this, 1)(it) as List<EpisodeRecord> }

    /**
     * coin = 0 keeps only the episodes of these dramas that cost nothing.
     */
    override suspend fun loadByIds(dramaIds: List<String>): List<EpisodeRecord> = performSuspending(db, true, false,
        query("select * from episode_record where drama_id in(${placeholders(dramaIds.size)}) and coin = 0", dramaIds))

    /**
     * Adds play_ts = 0 to the cost-free filter, keeping episodes with no play time stored.
     */
    override suspend fun loadNotPlayedByIds(dramaIds: List<String>): List<EpisodeRecord> = performSuspending(db, true, false,
        query("select * from episode_record where drama_id in(${placeholders(dramaIds.size)}) and coin = 0 and play_ts = 0", dramaIds))

    override suspend fun queryByIds(ids: List<String>): List<EpisodeRecord> = performSuspending(db, true, false,
        query("select * from episode_record where id in(${placeholders(ids.size)})", ids))

    /**
     * n placeholders for the drama ids come before the one for serial_no, so arguments must list
     * the ids first. Example: ids a, b and serialNo 3 give in(?,?) and serial_no <= ?, bound as a,
     * b, "3".
     */
    private fun playRecordsSql(n: Int) =
        "select * from episode_record where drama_id in(${placeholders(n)}) and serial_no <= ? order by play_ts asc"

    // serial_no has INTEGER affinity, so the number bound as text compares as a number.
    override suspend fun loadPlayRecords(dramaIds: List<String>, serialNo: Int): List<EpisodeRecord> =
        performSuspending(db, true, false, query(playRecordsSql(dramaIds.size), dramaIds + serialNo.toString()))

    /** The first three episodes of each drama, least recently played first. */
    override suspend fun loadPlayRecords(ids: List<String>): List<EpisodeRecord> = performSuspending(db, true, false) {
        // The SQL has ids.size + 1 placeholders but only ids are passed with it;
        // DramaQueryFunction also receives ids.size.
        DramaQueryFunction(playRecordsSql(ids.size), ids, ids.size, this, 1)(it) as List<EpisodeRecord>
    }

    override suspend fun loadRecent(): List<EpisodeRecord> = performSuspending(db, true, false, query(all, emptyList()))

    /**
     * Same query as loadRecent, re-run after each episode_record change.
     */
    override fun observeAll(): Flow<List<EpisodeRecord>> = createFlow(db, false, arrayOf("episode_record"), query(all, emptyList()))

    override fun getFavorites(): Flow<List<EpisodeRecord>> =
        createFlow(db, false, arrayOf("episode_record"), EpisodeListLoader(this, 0))
}
