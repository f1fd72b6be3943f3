/*
 * Tests ShortPlayDatabase's episode repository and drama DAO directly. It covers merging a server
 * episode list into local progress, starring that updates both the stored and the remote count,
 * and turning an episode record into a player item. The database is one shared instance, so tests
 * clear or isolate their own ids.
 */
package com.cydetro.movie.room

import app.episode.Drama
import app.episode.VideoUrls
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.google.firebase.Firebase
import com.google.firebase.database.database
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShortPlayDatabaseTest {
    /**
     * Reads ShortPlayDatabase.instance on every access rather than holding a reference.
     */
    private val db get() = ShortPlayDatabase.instance

    private fun episode(id: String, serialNo: Int) = EpisodeRecord().apply {
        this.id = id
        dramaId = "d1"
        this.serialNo = serialNo
    }

    @Test
    fun syncKeepsProgressAndDropsRemovedEpisodes() = runBlocking {
        val repo = db.episodeRecordRepository()
        repo.saveRecords(arrayListOf(episode("e1", 1), episode("e2", 2), episode("e3", 3)))
        repo.updatePlayed(repo.findById("e2"), 5000L)
        // Local state before sync: e1 is unplayed, e2 has played 5000 ms, and e3 is marked
        // consumed.
        repo.markConsumed("e3")

        // The server lists e4, e3 and e2 in reverse order, drops e1, adds e4 and sets e3's coin to
        // 9.
        val server = listOf(episode("e4", 4), episode("e3", 3).apply { coin = 9 }, episode("e2", 2))
        repo.syncRecords("d1", server)

        val stored = repo.loadRecordsByDrama("d1")
        // e1 is gone because the server no longer lists it. The order e2, e3, e4 differs from the
        // server's e4, e3, e2, so loading does not follow the server list's order.
        assertEquals(listOf("e2", "e3", "e4"), stored.map { it.id })
        assertEquals(5000L, stored[0].played)
        assertTrue(stored[0].playTs > 0)
        // e3 keeps the unlock set by markConsumed while taking the server's coin value of 9, so a
        // sync merges both sides rather than overwriting them.
        assertEquals(1, stored[1].unlock)
        assertEquals(9, stored[1].coin)
    }

    @Test
    fun starringFlipsLocalFlagAndRemoteCount() = runBlocking {
        val remote = Firebase.database.getReference("app/v2/dramas/d7/starCount")
        remote.setValue(4)
        val dao = db.dramaDao()
        dao.deleteAll() // the database outlives each test; other tests leave starred dramas
        dao.insert(Drama().apply { id = "d7"; starCount = 4 })

        // Starring raises the count from 4 to 5 both in the stored row and at the remote starCount
        // path.
        dao.setStar(dao.findById("d7"), true)

        val drama = dao.findById("d7")!!
        assertTrue(drama.star)
        assertEquals(5, drama.starCount)
        // The remote value is cast to Number because the realtime database returns whole numbers
        // as Long.
        assertEquals(5L, (remote.get().result.value as Number).toLong())
        assertEquals(listOf("d7"), dao.queryStarred().map { it.id })
    }

    @Test
    fun episodeBecomesPlayerItem() {
        val record = episode("e9", 1).apply {
            vid = "v9"
            duration = 60000
            uri = mapOf("en" to VideoUrls().apply { h264 = "https://cdn.test/e9.mp4" })
        }
        // The h264 URL under the en key becomes the item's url.
        val item = record.toVod()
        assertEquals("v9", item.vid)
        assertEquals("https://cdn.test/e9.mp4", item.url)
        assertNotNull(VideoItem.toMediaSource(item, true))
    }
}
