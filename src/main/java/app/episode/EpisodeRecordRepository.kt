/*
 * Extends the episode record DAO with repository logic built only on its own abstract queries and
 * writes. syncRecords reconciles a drama's stored records with a fresh list by serial number: it
 * deletes dropped episodes, carries user state onto matched ones and saves the result.
 * updatePlayed, markFinished and updateLike change the record object in memory, then persist those
 * same values; updateLike also pushes a like-count change to Firebase Realtime Database.
 */
package app.episode

import app.firebase.FirebaseConfig
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao
import com.google.firebase.Firebase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.database
import kotlinx.coroutines.flow.Flow

interface EpisodeRecordRepository : EpisodeRecordDao {
    override fun observeAll(): Flow<List<EpisodeRecord>>
    override fun observeRecord(id: String?): Flow<EpisodeRecord?>
    override fun findById(id: String?): EpisodeRecord?
    suspend fun loadPlayRecords(ids: List<String>): List<EpisodeRecord>
    override suspend fun loadByIds(ids: List<String>): List<EpisodeRecord>
    override suspend fun loadRecordsByDrama(dramaId: String?): List<EpisodeRecord>
    override suspend fun loadRecent(): List<EpisodeRecord>
    override suspend fun saveRecords(records: ArrayList<EpisodeRecord>)
    suspend fun insertRecords(records: List<EpisodeRecord>)
    suspend fun replaceRecords(records: List<EpisodeRecord>)
    suspend fun insertDrama()
    override suspend fun updatePlayProgress(id: String?, played: Long, playTs: Long)
    override suspend fun deleteDramaRecords(dramaId: String?)
    override fun deleteById(id: String?)
    override suspend fun persistLike(id: String?, like: Boolean, likeCount: Int)


    /**
     * This is a two-pointer merge, so records pair up only if both old and newList are ascending
     * by serialNo. Deletions happen one row at a time during the walk, and merged is written by
     * saveRecords only at the end.
     */
    suspend fun syncRecords(dramaId: String, records: List<EpisodeRecord>) {
        val old = loadRecordsByDrama(dramaId)
        val newList = records.sortedWith(SerialNoComparator())

        val merged = ArrayList<EpisodeRecord>()

        var i = 0
        var j = 0

        while (i < old.size && j < newList.size) {
            val o = old[i]
            val n = newList[j]

            // Example: old serials 1,2,4 and new serials 2,3,4,5. The walk deletes 1, matches 2
            // and 4 (copying user info), adds 3, and adds 5 after the loop, so merged is 2,3,4,5.
            val cmp = o.serialNo.compareTo(n.serialNo)

            when {
                cmp == 0 -> {
                    // 保留用户播放信息
                    o.copyUserInfoTo(n)
                    merged.add(n)
                    i++; j++
                }

                cmp < 0 -> {
                    // 旧剧集 >= 缩短或删除 → 删除
                    deleteById(o.id)
                    i++
                }

                else -> {
                    // 新剧集 >= 变长或新增 → 添加
                    merged.add(n)
                    j++
                }
            }
        }

        // 新列表还有剩 → 添加
        while (j < newList.size) {
            merged.add(newList[j])
            j++
        }
        // 旧列表还有剩 → 删除
        while (i < old.size) {
            deleteById(old[i].id)
            i++
        }
        saveRecords(merged)
    }

    suspend fun updatePlayed(record: EpisodeRecord?, played: Long) {
        record ?: return
        // The record object is changed first so the caller's copy matches the row written below. A
        // null record returns before any write.
        record.played = played
        record.playTs = System.currentTimeMillis()
        updatePlayProgress(record.id, record.played, record.playTs)
    }

    suspend fun markFinished(record: EpisodeRecord?) {
        record ?: return
        // Finished means played equals duration.
        record.played = record.duration
        record.playTs = System.currentTimeMillis()
        updatePlayProgress(record.id, record.played, record.playTs)
    }

    /**
     * 修改点赞状态，并同步
     */
    suspend fun updateLike(record: EpisodeRecord?, like: Boolean) {
        record ?: return
        record.like = like
        record.likeCount += if (like) 1 else -1

        // The local count moves by one, while ServerValue.increment applies ±1 on the server, so
        // concurrent changes add up instead of overwriting. This write is not awaited before
        // persistLike runs.
        Firebase.database.getReference("${FirebaseConfig.BASE_PATH}/dramas").child(record.dramaId).child("videos")
            .child(record.id).updateChildren(mapOf("likeCount" to ServerValue.increment(if (like) 1L else -1L)))
        persistLike(record.id, record.like, record.likeCount)
    }
}
