/*
 * Implements the drama_record DAO over Room's connection API. Entity writes bind every column
 * through bindDrama and bindAny, single-column updates run their own SQL through execute, and the
 * Flow methods use createFlow so they re-query whenever the listed table changes. The last two
 * Flows read episode_record and map its rows through the episode DAO's QueryRecords.
 */
package com.cydetro.movie.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.episode.Drama
import app.episode.DramaDao
import app.episode.DramaRecordLoader
import app.episode.DramaRecordQuery
import app.episode.DramaRecordWriteBlock
import app.episode.DramaUpdater
import app.episode.MapJson
import app.episode.QueryRecords
import app.episode.UpdatePlayedLambda
import app.foryou.ActionHandler2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/** The drama_record DAO, built on the query pieces in app.episode. */
class DramaRecordDao_Impl(private val db: ShortPlayDatabase_Impl) : DramaDao {
    val converter = MapJson()

    /**
     * INSERT OR REPLACE means a drama whose id is already stored overwrites the old row, including
     * the star and play columns, with whatever the entity holds.
     */
    val insertAdapter = object : EntityInsertAdapter<Drama>() {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `drama_record` (`id`,`name`,`description`,`cover_url`,`banner_url`,`free_episodes`,`now_episodes`,`total_episodes`,`star_count`,`played`,`play_ts`,`star`,`star_ts`,`auto_unlock`,`unlock_ts`,`version`,`info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Drama) = bindDrama(statement, entity)
    }

    /**
     * UPDATE OR ABORT rolls back this statement if it breaks a constraint; an id that matches no
     * row changes nothing.
     */
    val updateAdapter = object : EntityDeleteOrUpdateAdapter<Drama>() {
        override fun createQuery() =
            "UPDATE OR ABORT `drama_record` SET `id` = ?,`name` = ?,`description` = ?,`cover_url` = ?,`banner_url` = ?,`free_episodes` = ?,`now_episodes` = ?,`total_episodes` = ?,`star_count` = ?,`played` = ?,`play_ts` = ?,`star` = ?,`star_ts` = ?,`auto_unlock` = ?,`unlock_ts` = ?,`version` = ?,`info` = ? WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: Drama) {
            bindDrama(statement, entity)
            // Index 18 is the WHERE id placeholder after bindDrama's 17, so the id is bound twice:
            // once as the new value, once as the key.
            statement.bindText(18, entity.id)
        }
    }

    /**
     * Binds at index i+1 in the exact order of both column lists, so id goes to 1 and info, as
     * JSON, to 17; reordering one list without the other shifts every column. bindAny picks the
     * binding by runtime type: null binds NULL, a Boolean binds 1 or 0.
     */
    private fun bindDrama(statement: SQLiteStatement, d: Drama) {
        listOf(d.id, d.name, d.description, d.coverUrl, d.bannerUrl, d.episodesFree, d.episodesNow, d.episodesTotal,
            d.starCount, d.played, d.playTs, d.star, d.starTs, d.autoUnlock, d.unlockTs, d.version, converter.toJson(d.info))
            .forEachIndexed { i, value -> statement.bindAny(i + 1, value) }
    }

    /**
     * Every write here passes read-only false and in-transaction true; reads pass true and false.
     */
    override suspend fun insert(drama: Drama): Long =
        performSuspending(db, false, true) { DramaRecordWriteBlock(this, drama, 0)(it) as Long }

    override suspend fun updateRecord(drama: Drama) {
        performSuspending(db, false, true, DramaRecordWriteBlock(this, drama, 1))
    }

    override suspend fun queryAll(): List<Drama> =
        performSuspending(db, true, false) { DramaRecordLoader(this, 0)(it) as List<Drama> }

    override suspend fun queryStarred(): List<Drama> =
        performSuspending(db, true, false) { DramaRecordLoader(this, 1)(it) as List<Drama> }

    /**
     * Re-runs the same loader as queryStarred each time drama_record is invalidated, so a star
     * change reaches the collector.
     */
    override fun observeStarred(): Flow<List<Drama>> =
        createFlow(db, false, arrayOf("drama_record")) { DramaRecordLoader(this, 1)(it) as List<Drama> }

    override fun getDramaRecords(): Flow<List<Drama>> =
        createFlow(db, false, arrayOf("drama_record")) { DramaRecordLoader(this, 0)(it) as List<Drama> }

    override suspend fun findById(id: String?): Drama? = performSuspending(db, true, false, DramaRecordQuery(id, this, 0))

    override fun getDramaRecord(id: String?): Flow<Drama?> =
        createFlow(db, false, arrayOf("drama_record"), DramaRecordQuery(id, this, 1))

    override suspend fun updateSummary(
        id: String, name: String, description: String, coverUrl: String, bannerUrl: String,
        episodesFree: Int, episodesNow: Int, episodesTotal: Int,
    ) {
        performSuspending(db, false, true,
            DramaUpdater(name, description, coverUrl, bannerUrl, episodesFree, episodesNow, id, episodesTotal))
    }

    override suspend fun updatePlayProgress(id: String, played: Int, playTs: Long) {
        performSuspending(db, false, true, UpdatePlayedLambda(played, playTs, id))
    }

    override suspend fun updatePlayedState(id: String, played: Int, playTs: Long) = updatePlayProgress(id, played, playTs)

    override suspend fun updatePlayedState(id: String, played: Int) {
        // Sets only played and leaves play_ts as it was, unlike the three-argument overload.
        performSuspending(db, false, true) { it.execute("update drama_record set played = ? where id = ?", played, id) }
    }

    override suspend fun updateStarCount(id: String, starCount: Int) {
        performSuspending(db, false, true) { it.execute("update drama_record set star_count = ? where id = ?", starCount, id) }
    }

    /**
     * Despite the shared name, this overload writes now_episodes, not played or play_ts.
     */
    override suspend fun updatePlayProgress(id: String, current: Int) {
        performSuspending(db, false, true) { it.execute("UPDATE drama_record SET now_episodes = ? WHERE id = ?", current, id) }
    }

    override suspend fun updateInfo(id: String, info: String?) {
        performSuspending(db, false, true, ActionHandler2(12, info, id))
    }

    override suspend fun updateVersion(id: String, version: Long?) {
        performSuspending(db, false, true, ActionHandler2(13, version, id))
    }

    override suspend fun deleteAll() {
        performSuspending(db, false, true) { it.execute("DELETE FROM drama_record") }
    }

    /**
     * Runs the interface's default setStar inside one transaction, so whatever it writes commits
     * or rolls back together.
     */
    override suspend fun setStar(drama: Drama?, star: Boolean) {
        performInTransactionSuspending(db) { super.setStar(drama, star) }
    }

    private fun episodes(sql: String, id: String?): (androidx.sqlite.SQLiteConnection) -> List<EpisodeRecord> =
        QueryRecords(sql, listOfNotNull(id), db.episodeRecordDao() as EpisodeRecordDao_Impl, 0)

    /**
     * Emits the highest-numbered played episode of one drama; mapNotNull skips an emission when
     * none is played. Example: episodes 1 to 5 with played > 0 on 3 and 5 return 5 then 3, and 5
     * is emitted.
     */
    override fun getEpisodesByDrama(id: String?): Flow<EpisodeRecord> =
        createFlow(db, false, arrayOf("episode_record")) {
            episodes("select * from episode_record where drama_id = ? and played > 0 order by serial_no desc", id)(it)
        }.mapNotNull { it.firstOrNull() }

    /**
     * The most recently played episode of any drama; the SQL has no placeholder, matching the null
     * id that leaves the argument list empty.
     */
    override fun getEpisodeRecords(): Flow<EpisodeRecord> =
        createFlow(db, false, arrayOf("episode_record")) {
            episodes("select * from episode_record where played > 0 order by play_ts desc", null)(it)
        }.mapNotNull { it.firstOrNull() }
}
