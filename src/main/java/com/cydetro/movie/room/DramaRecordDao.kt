/*
 * Declares Room queries for the drama_record table, whose rows map to Drama. The suspend methods
 * do one-shot reads and writes, and the Flow methods re-emit each time the table changes. The
 * id-keyed UPDATE queries change only the columns they name, while insert and updateRecord write
 * every column of the row.
 */
package com.cydetro.movie.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.episode.Drama
import kotlinx.coroutines.flow.Flow

@Dao
interface DramaRecordDao {
    @Query("DELETE FROM drama_record")
    suspend fun deleteAll()

    @Query("SELECT * FROM drama_record")
    suspend fun queryAll(): List<Drama>

    /**
     * Sets played and play_ts in one statement, so the two are never stored out of step. An id
     * that matches no row changes nothing.
     */
    @Query("UPDATE drama_record SET played = :played, play_ts = :playTs WHERE id = :id")
    suspend fun updatePlayedState(id: String, played: Int, playTs: Long)

    @Query("UPDATE drama_record SET now_episodes = :current WHERE id = :id")
    suspend fun updatePlayProgress(id: String, current: Int)

    @Query("SELECT * FROM drama_record WHERE id = :id")
    suspend fun findById(id: String?): Drama?

    @Query("UPDATE drama_record SET version = :version WHERE id = :id")
    suspend fun updateVersion(id: String, version: Long?)

    @Query("UPDATE drama_record SET name = :name, description = :description, cover_url = :coverUrl, banner_url = :bannerUrl, free_episodes = :episodesFree, now_episodes = :episodesNow, total_episodes = :episodesTotal WHERE id = :id")
    suspend fun updateSummary(
        id: String,
        name: String,
        description: String,
        coverUrl: String,
        bannerUrl: String,
        episodesFree: Int,
        episodesNow: Int,
        episodesTotal: Int,
    )

    @Query("UPDATE drama_record SET info = :info WHERE id = :id")
    suspend fun updateInfo(id: String, info: String?)

    /**
     * With REPLACE, a row that has the same primary key is deleted and the new one is inserted, so
     * every column comes from drama. Room returns the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(drama: Drama): Long

    @Update
    suspend fun updateRecord(drama: Drama)

    @Query("SELECT * FROM drama_record")
    abstract fun getDramaRecords(): Flow<List<Drama>>

    @Query("SELECT * FROM drama_record WHERE id = :id")
    fun getDramaRecord(id: String?): Flow<Drama?>
}
