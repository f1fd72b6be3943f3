/*
 * Checks MyListActivity's starred list and watch-history tab against rows written straight into
 * ShortPlayDatabase. Each test seeds the database and DiscoverManager.homeModel, then builds the
 * activity. It uses settle to pump the main looper until the rows, which load asynchronously, show
 * up in the list before asserting on them.
 */
package app.home

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.discover.DiscoverManager
import app.episode.Drama
import app.ui2.LabelView
import app.ui2.RoomListAdapter
import app.ui2.SerialProgressView
import app.ui2.findView
import com.cydetro.movie.home.HomeModel
import com.cydetro.movie.mylist.MyListActivity
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyListTest {
    /**
     * Polls up to 100 rounds. Each round runs what the main looper has queued and returns once the
     * condition holds; otherwise it sleeps 20 ms so background database work can post its results.
     * On timeout it returns without failing, and the next lookup or assertion reports the problem.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun starredDramaIsListedAndTheStarRemovesIt() {
        DiscoverManager.homeModel = HomeModel(feed = listOf("d1", "d2"))
        runBlocking {
            // Only d1 is starred, so the item count of 1 below also shows that the unstarred d2 is
            // left out.
            ShortPlayDatabase.instance.dramaDao().insert(Drama().apply { id = "d1"; name = "Starred One"; star = true; starTs = 1 })
            ShortPlayDatabase.instance.dramaDao().insert(Drama().apply { id = "d2"; name = "Not Starred" })
        }
        val activity = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        val list = activity.window.decorView.findView { it is RecyclerView && it.adapter is RecordAdapter } as RecyclerView
        settle { list.findView { it is MyListItem } != null }
        val item = list.findView { it is MyListItem } as MyListItem
        assertEquals("Starred One", item.titleView.text.toString())
        assertEquals(1, list.adapter!!.itemCount)

        // Unstarring is checked in two places: the list shows a LabelView instead of the item, and
        // d1's stored star flag is cleared.
        item.starView.performClick()
        settle { list.findView { it is LabelView } != null }
        assertTrue(list.findView { it is LabelView } != null)
        assertFalse(runBlocking { ShortPlayDatabase.instance.dramaDao().queryStarred() }.any { it.id == "d1" })
    }

    @Test
    fun historyCardShowsPosterTitleAndEpisodeInTheList() {
        DiscoverManager.homeModel = HomeModel(feed = listOf("d1"))
        runBlocking {
            ShortPlayDatabase.instance.episodeRecordDao().saveRecords(arrayListOf(EpisodeRecord().apply {
                // Episode 2 of a 9-episode total is what the card must render as EP.2 / EP.9.
                id = "d1e02"; dramaId = "d1"; dramaName = "Watched One"; serialNo = 2; serialTotal = 9; duration = 60; playTs = 1
            }))
        }
        val activity = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        (activity.window.decorView.findView { it is MyListLayout } as MyListLayout).tabLayout.getTabAt(1)!!.view.performClick()
        // The list is looked up again on every call, so a list that appears only after the tab
        // switch is still found. It is null until a RecyclerView with a RoomListAdapter exists.
        val list = { activity.window.decorView.findView { it is RecyclerView && it.adapter is RoomListAdapter } as RecyclerView? }
        settle { list()?.findView { it is SerialProgressView } != null }
        val card = list()!!.findView { it is SerialProgressView } as SerialProgressView
        assertEquals("Watched One" to "EP.2 / EP.9", card.titleText.text.toString() to card.serialText.text.toString())
        // Adding the card's top to the episode text's bottom puts that edge in the list's
        // coordinates, so this shows the episode line is not cut off below the list.
        assertTrue(card.cover.height > 0 && card.top + card.serialText.bottom <= list()!!.height)
    }
}
