/*
 * Room data access for drama records. It covers starred-list reads, single-column updates of play
 * state, star count, version, summary and info, and merge helpers built on those updates.
 * insertIfNotNull reads the stored row before a replacing insert. updateAllExistSummary compares
 * an old and a new map key by key and issues only the column updates that changed. setStar changes
 * the object in memory, pushes a star-count increment to the Firebase Realtime Database, then
 * writes the whole row back.
 */
package app.episode

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.cydetro.movie.room.DramaRecordDao
import com.cydetro.movie.room.EpisodeRecord
import app.firebase.FirebaseConfig
import com.google.firebase.Firebase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.database
import kotlinx.coroutines.flow.Flow

@Dao
interface DramaDao : DramaRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(drama: Drama): Long

    /**
     * Null input is ignored. REPLACE rewrites the whole row, so the stored copy found by id first
     * copies its user info onto the incoming drama, and those values survive the insert.
     */
    suspend fun insertIfNotNull(drama: Drama?){
        if (null == drama) return
        findById(drama.id)?.copyUserInfoTo(drama)
        insert(drama)
    }

    @Query("select * from drama_record")
    override suspend fun queryAll(): List<Drama>

    @Query("select * from drama_record where star = 1 order by star_ts desc")
    suspend fun queryStarred(): List<Drama>

    /**
     * Same query as queryStarred, but as a Flow that Room re-emits whenever drama_record changes.
     */
    @Query("select * from drama_record where star = 1 order by star_ts desc")
    fun observeStarred(): Flow<List<Drama>>

    /**
     * Only keys present in both maps are touched; new keys are never inserted, and a null newMap
     * does nothing. Summary columns are rewritten when Drama.isSame reports a difference. The info
     * column is checked separately and rewritten when the info maps differ.
     */
    suspend fun updateAllExistSummary(oldMap: Map<String, Drama>?, newMap: Map<String, Drama>?) {
        if (null == newMap) return

        val iterator = newMap.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            val onlineSum = oldMap?.get(key)
            if (onlineSum != null) {
                val isSame = Drama.isSame(onlineSum, value)
                if (!isSame) {
                    updateSummary(
                        value.id,
                        value.name,
                        value.description,
                        value.coverUrl,
                        value.bannerUrl,
                        value.episodesFree,
                        value.episodesNow,
                        value.episodesTotal,
                    )
                }
            } else {
                continue
            }

            // onlineSum is non-null here because the else branch skipped the key. Example: old
            // info with key a and new info with keys a and b give sizes 1 and 2, so the new map is
            // saved as JSON. Equal sizes with matching name, description, cover and banner for
            // each key save nothing.
            val oldInfo = onlineSum.info
            val newInfo = value.info
            if (null == oldInfo && null == newInfo)
            else if (null == oldInfo || null == newInfo
                || oldInfo.size != newInfo.size
                || !oldInfo.keys.all { key ->
                    val oldItem = oldInfo[key]
                    val newItem = newInfo[key]
                    (null == oldItem && null == newItem) ||
                            (null != oldItem && null != newItem
                                    && oldItem.name == newItem.name
                                    && oldItem.description == newItem.description
                                    && oldItem.coverUrl == newItem.coverUrl
                                    && oldItem.bannerUrl == newItem.bannerUrl)
                }
            ) {
                updateInfo(value.id, MapJson().toJson(value.info))
            }
        }
    }

    @Query("update drama_record set played = :played where id = :id")
    suspend fun updatePlayedState(id: String, played: Int)

    @Query("update drama_record set star_count = :starCount where id = :id")
    suspend fun updateStarCount(id: String, starCount: Int)

    @Query("update drama_record set played = :played, play_ts = :playTs where id = :id")
    suspend fun updatePlayProgress(id: String, played: Int, playTs: Long)

    @Query("select * from drama_record where id = :id")
    override suspend fun findById(id: String?): Drama?

    @Query("update drama_record set version = :version where id = :id")
    override suspend fun updateVersion(id: String, version: Long?)

    @Query("update drama_record set name = :name, description = :description, cover_url = :coverUrl, banner_url = :bannerUrl, free_episodes = :episodesFree, now_episodes = :episodesNow, total_episodes = :episodesTotal where id = :id")
    override suspend fun updateSummary(
        id: String, name: String, description: String, coverUrl: String, bannerUrl: String,
        episodesFree: Int, episodesNow: Int, episodesTotal: Int
    )

    @Update(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun updateRecord(drama: Drama)

    @Query("update drama_record set info = :info where id = :id")
    override suspend fun updateInfo(id: String, info: String?)

    @Query("select * from episode_record where drama_id = :id and played > 0 order by serial_no desc")
    fun getEpisodesByDrama(id: String?): Flow<EpisodeRecord>

    @Query("select * from episode_record where played > 0 order by play_ts desc")
    fun getEpisodeRecords(): Flow<EpisodeRecord>

    /**
     * Example: starCount 5 with star true gives 6 in the local row. The remote counter gets a
     * server-side increment of 1, so increments from several clients add up rather than overwrite
     * each other. starTs is stamped on both starring and unstarring.
     */
    @Transaction
    suspend fun setStar(drama: Drama?, star: Boolean) {
        if (null == drama) {
            return
        }
        drama.star = star
        drama.starTs = System.currentTimeMillis()
        val addValue = if (star) 1 else -1
        drama.starCount += addValue
        val db = Firebase.database.getReference(FirebaseConfig.BASE_PATH + "/dramas")
        db.child(drama.id).updateChildren(mapOf("starCount" to ServerValue.increment(addValue.toLong())))
        updateRecord(drama)
    }
}
