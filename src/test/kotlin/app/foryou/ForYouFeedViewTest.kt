/*
 * Drives the For You feed inside MainActivity under Robolectric. With the recommend server down,
 * the feed is built from the MMKV id list and the Room tables. It plays the first page, then plays
 * the next page after a fake swipe, stores playback progress and opens the episode sheet. When an
 * episode ends, it starts the player at the drama's next episode. A second test fetches
 * recommendations from the local backend and expects each episode once. A third shows that only
 * the first feed view gets the swipe guide. idleUntil polls the main looper because playback and
 * database work finish asynchronously.
 */
package app.foryou

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.episode.Drama
import app.ui2.EpisodePageAdapter
import app.ui2.EpisodePanel
import com.cydetro.movie.MainActivity
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ForYouFeedViewTest {
    /**
     * Every record is unlocked (unlock = 1), lasts 3 000 ms and uses its own id as vid.
     */
    private fun episode(id: String, dramaId: String, serialNo: Int) = EpisodeRecord().apply {
        this.id = id
        this.dramaId = dramaId
        this.serialNo = serialNo
        vid = id
        dramaName = "Drama $dramaId"
        videoUrl = "http://127.0.0.1/$id.mp4"
        duration = 3_000L
        unlock = 1
    }

    /**
     * Up to 200 rounds of running the main looper and sleeping 20 ms before failing with the named
     * condition.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Depth-first: a child is checked before its subtree, and the first match in child order wins.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) child.find(type)?.let { return it }
        }
        return null
    }

    /**
     * ViewPager2's first child is its RecyclerView. The page is looked up by adapter position and
     * is null if it is not laid out or is not a VideoPlayerView.
     */
    private fun page(pager: ViewPager2, position: Int) =
        ((pager.getChildAt(0) as RecyclerView).layoutManager as LinearLayoutManager)
            .findViewByPosition(position) as? VideoPlayerView

    @Test
    fun feedSwipesStoresProgressAndOpensEpisodeSheet() {
        // No recommend server answers, so the feed falls back to the stored id list.
        BackendServer.stop()
        val app = RuntimeEnvironment.getApplication()
        MMKV.defaultMMKV().putString("recommend_ids", "d1, d2")
        val db = ShortPlayDatabase.instance
        runBlocking {
            db.dramaDao().insert(Drama().apply { id = "d1"; name = "Drama d1" })
            db.dramaDao().insert(Drama().apply { id = "d2"; name = "Drama d2" })
            db.episodeRecordRepository().saveRecords(
                arrayListOf(episode("e1", "d1", 1), episode("e2", "d1", 2), episode("f1", "d2", 1), episode("f2", "d2", 2))
            )
        }
        // show_for_you makes MainActivity open on the feed.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("show_for_you", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val viewModel = activity.videoFeed.value
        val feed = (activity.window.decorView as ViewGroup).find(ForYouFeedView::class.java)!!
        val pager = feed.find(ViewPager2::class.java)!!

        // Unplayed first episodes of each drama come first: e1 (d1), then f1 (d2).
        idleUntil("the first episode playing") { page(pager, 0)?.videoView?.player()?.isPlaying == true }
        assertEquals(listOf("e1", "f1"), viewModel.episodes.value!!.take(2).map { it.id })
        assertEquals("e1", viewModel.currentEpisode.value?.id)

        // A swipe to the next page plays its episode.
        pager.beginFakeDrag()
        // A negative offset drags toward the next page, here by 80% of the pager height.
        pager.fakeDragBy(-pager.height * 0.8f)
        pager.endFakeDrag()
        idleUntil("the swiped page playing") { page(pager, 1)?.videoView?.player()?.isPlaying == true }
        assertEquals("f1", viewModel.currentEpisode.value?.id)
        // The page left behind releases its player.
        assertTrue(page(pager, 0)?.videoView?.player() == null)

        // Each progress event stores the position in episode_record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        // played is in milliseconds, so 1 000 means at least one second was stored for f1.
        idleUntil("stored progress") { (db.episodeRecordRepository().findById("f1")?.played ?: 0L) >= 1_000L }

        // The star layer's episode button opens the sheet with the playing drama's episodes.
        val starLayer = page(pager, 1)!!.find(EpisodeStarLayout::class.java)!!
        idleUntil("the drama's episodes") { viewModel.recommendations.value?.size == 2 }
        // Child 1 of the star layer is taken as the episode button. It must be laid out and have a
        // top compound drawable.
        val button = starLayer.getChildAt(1) as TextView
        assertTrue(button.isShown && button.width > 0 && button.height > 0 && button.compoundDrawables[1] != null)
        assertEquals("Episodes", button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is the latest dialog, and its EpisodePanel is searched for inside the decor
        // view.
        val panel = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).find(EpisodePanel::class.java)
        assertEquals("Episodes", panel!!.titleText.text.toString())
        idleUntil("the sheet's episodes") { panel!!.pager.adapter != null }
        // Only the playing drama d2's episodes are listed, in serial order.
        assertEquals(listOf("f1", "f2"), (panel!!.pager.adapter as EpisodePageAdapter).records.map { it.id })

        // The finished episode opens the player at the drama's next episode.
        ShadowDialog.getLatestDialog().dismiss()
        // Advances looper time by 3 s so the playing f1 can finish and MainActivity can start the
        // player for result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000))
        val next: Intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("d2", next.getStringExtra("dramaId"))
        // f1 is serial 1, so the next episode is serial 2.
        assertEquals(2, next.getIntExtra("serialNo", 0))
    }

    @Test
    fun recommendedListHoldsEachEpisodeOnce() {
        // The backend recommends the seed's dramas; d1001 has a free unplayed and a free played
        // episode here.
        analytics.startLocalBackend()
        val viewModel = RecommendViewModel()
        runBlocking {
            ShortPlayDatabase.instance.episodeRecordRepository().saveRecords(
                arrayListOf(episode("e1", "d1001", 1), episode("e2", "d1001", 2).apply { playTs = 1L })
            )
            // The fetch object is invoked as a function on the view model and fills its episodes.
            ForYouFetchVodRecommend(viewModel)()
        }
        // Sorted because only membership and uniqueness are checked, not order.
        assertEquals(listOf("e1", "e2"), viewModel.episodes.value!!.map { it.id }.sorted())
        assertEquals(2, viewModel.listSize)
    }

    @Test
    fun swipeGuideShowsOnlyOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(ForYouFeedView(activity).viewGuide)
        // The guide is created only once: a later feed view in the same activity gets null.
        assertNull(ForYouFeedView(activity).viewGuide)
    }
}
