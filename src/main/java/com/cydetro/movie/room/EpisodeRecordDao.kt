/*
 * Declares Room access to the episode_record table: deletes, REPLACE saves, column-level updates
 * for likes, unlocks and play progress, and reads filtered by drama ids, coin, play_ts or
 * serial_no. The Flow methods re-emit when the table changes. The non-suspend lookups and
 * deleteById run synchronously on the caller's thread. EpisodeManager loads and caches the result
 * of loadRecent once.
 */
package com.cydetro.movie.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EpisodeRecordDao {
    @Query("delete from episode_record")
    suspend fun deleteAll()

    /**
     * REPLACE drops any row that shares a primary key and writes the new one, so unlock and like
     * values that are already stored are lost unless the incoming records carry them.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun saveRecords(records: ArrayList<EpisodeRecord>)

    /**
     * like is back-quoted because LIKE is an SQL keyword.
     */
    @Query("update episode_record set `like` =:like ,like_count =:likeCount where id = :id")
    suspend fun persistLike(id: String?, like: Boolean, likeCount: Int)

    @Query("select * from episode_record where drama_id in(:dramaIds) and coin = 0")
    suspend fun loadByIds(dramaIds: List<String>): List<EpisodeRecord>

    /**
     * An empty id list matches no rows and changes nothing.
     */
    @Query("update episode_record set unlock = 1 where id in(:episodeIds)")
    suspend fun unlockRecords(episodeIds: List<String>)


    @Query("update episode_record set play_ts = :playTs, played = :played where id = :episodeId")
    suspend fun updatePlayProgress(episodeId: String?, played: Long,  playTs: Long)

    @Query("select * from episode_record where id = :episodeId")
    fun findById(episodeId: String?): EpisodeRecord?

    @Query("select * from episode_record where drama_id in(:dramaIds) and serial_no <= :serialNo order by play_ts asc")
    suspend fun loadPlayRecords(dramaIds: List<String>, serialNo: Int): List<EpisodeRecord>

    @Query("select * from episode_record where id = :episodeId")
    abstract fun observeRecord(episodeId: String?): Flow<EpisodeRecord?>

    @Query("select * from episode_record where drama_id = :dramaId")
    suspend fun loadRecordsByDrama(dramaId: String?): List<EpisodeRecord>


    /**
     * Works like loadByIds but also requires play_ts to be 0, so it returns only rows that were
     * never given a play timestamp.
     */
    @Query("select * from episode_record where drama_id in(:dramaIds) and coin = 0 and play_ts = 0")
    suspend fun loadNotPlayedByIds(dramaIds: List<String>): List<EpisodeRecord>

    @Query("delete from episode_record where id = :episodeId")
    abstract fun deleteById(episodeId: String?)

    /**
     * Ordering by ascending play_ts puts the smallest timestamps first, so rows with a play_ts of
     * 0 come before rows that have been played.
     */
    @Query("SELECT * FROM episode_record ORDER BY play_ts ASC")
    suspend fun loadRecent(): List<EpisodeRecord>

    @Query("delete from episode_record where drama_id = :dramaId")
    suspend fun deleteDramaRecords(dramaId: String?)

    @Query("SELECT * FROM episode_record ORDER BY play_ts ASC")
    abstract fun observeAll(): Flow<List<EpisodeRecord>>

    /** Marks an episode paid for with coins as unlocked. */
    @Query("update episode_record set unlock = 1 where id = :id")
    suspend fun markConsumed(id: String?)

    @Update
    suspend fun update(record: EpisodeRecord)

    @Query("select * from episode_record where id in(:ids)")
    suspend fun queryByIds(ids: List<String>): List<EpisodeRecord>

    @Query("select * from episode_record where drama_id = :dramaId order by serial_no")
    fun observeEpisodes(dramaId: String?): Flow<List<EpisodeRecord>>

    /**
     * serial_no 1 marks the drama's opening episode; the method returns null if no such row is
     * stored.
     */
    @Query("select * from episode_record where drama_id = :dramaId and serial_no = 1")
    fun findFirstEpisode(dramaId: String?): EpisodeRecord?

    /** Play history, newest first. */
    @Query("select * from episode_record where play_ts > 0 order by play_ts desc")
    fun getFavorites(): Flow<List<EpisodeRecord>>
}
