/*
 * Plays the seed drama d1001 in VodVideoActivity and checks the lock, unlocking with coins, the
 * paywall, likes and stars, sharing and the quit sheet. Before each test storeSeedDrama resets
 * both balances and stores the drama with two free episodes and a third that costs 30 coins. open
 * builds the activity and waits for the first episode to play, and swipeToLocked jumps the pager
 * to the third page. Playback, database writes and the wallet mirror finish asynchronously, so
 * assertions that depend on them go through waitFor, which fails with its label on timeout.
 */
package com.cydetro.movie.video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.episode.Drama
import app.episode.VideoUrls
import app.shortvideo.StarLikeContainer
import app.shortvideo.StarLikeLayer
import app.shortvideo.StarLikeView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.discover.DiscoverManager
import com.cydetro.movie.recommend.RecommendLayout
import analytics.startManifestProviders
import app.firebase.RtdbWatcher
import com.bytedance.playerkit.player.playback.VideoView
import com.cydetro.movie.daily.DailyCheckActivity
import com.cydetro.movie.TransactionHistoryActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.selnodex.SelnodexActivity
import com.google.firebase.Firebase
import com.selnodex.Selnodex
import com.selnodex.ui.SelnodexPaywallView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VodVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /** The seed's ids of d1001's episodes. */
    private val episodeIds = listOf("-NxCakTT7WN-AS9aAQt5", "-Nc1CU49bvJsYvE30dQI", "d1001e03")

    /** The seed drama d1001 as the home fetch stores it: two free episodes and one for 30 coins. */
    @Before
    fun storeSeedDrama() {
        startManifestProviders()
        // A signed-in uid is needed for the wallet and transaction paths the tests read.
        FirebaseAuth.getInstance().signInAnonymously()
        // Runs the sign-in callbacks posted to the main looper before any test reads the uid.
        idle()
        CheckInRecordStore.coinBalance = 0
        CheckInRecordStore.bonusBalance = 0
        // Reset for every test because the flag is shared static state.
        StarLikeLayer.enabled = true // as in a new process: an earlier test's player cleared it
        // episodesTotal is 10 although only three episodes are stored, so the counter reads 1/10
        // rather than 1/3.
        val drama = Drama().apply { id = "d1001"; name = "Moonlit Contract"; episodesTotal = 10; starCount = 120; version = 1 }
        val episodes = (1..3).map { n ->
            EpisodeRecord().apply {
                // Episode n gets vid vd1001e0n, which playingVid compares against, and a like
                // count of 10 times n, so the first starts at 10.
                id = episodeIds[n - 1]; dramaId = "d1001"; serialNo = n; vid = "vd1001e0$n"; likeCount = 10 * n
                coin = if (n == 3) 30 else 0
                // Episodes 1 and 2 are free and unlocked; episode 3 costs 30 and starts locked.
                unlock = if (n == 3) 0 else 1
                uri = mapOf("en" to VideoUrls().apply { h264 = "https://example.com/video/d1001e0$n-h264.mp4" })
            }
        }
        runBlocking {
            ShortPlayDatabase.instance.dramaDao().insert(drama)
            ShortPlayDatabase.instance.episodeRecordRepository().syncRecords("d1001", episodes)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 150 rounds of draining the main looper, checking, then sleeping 20 ms, which is
     * roughly three seconds of sleep in total, before failing with the given label.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(150) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError(what)
    }

    /**
     * Lazily yields every view under root, parents before children, so callers can stop at the
     * first match.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Returns the media id of the first VideoView whose player is playing, or null while none is.
     */
    private fun playingVid(activity: VodVideoActivity) = views(activity.window.decorView).filterIsInstance<VideoView>()
        .firstOrNull { it.player()?.isPlaying() == true }?.player()?.dataSource?.mediaId

    /**
     * Each test starts from a playing first episode, so setup timing cannot leak into its
     * assertions.
     */
    private fun open(): VodVideoActivity {
        val intent = Intent(app, VodVideoActivity::class.java).putExtra("dramaId", "d1001")
        val activity = Robolectric.buildActivity(VodVideoActivity::class.java, intent).setup().get()
        waitFor("first episode plays") { playingVid(activity) == "vd1001e01" }
        return activity
    }

    /** Swipes to the locked third episode. */
    private fun swipeToLocked(activity: VodVideoActivity) {
        // Waits for one page per stored episode before jumping, since the pager fills
        // asynchronously.
        waitFor("three pages") { activity.sceneView.content.pager.adapter!!.itemCount == 3 }
        // Jumps to the third page without animation, so the page change takes effect as soon as
        // the looper is idled.
        activity.sceneView.content.pager.setCurrentItem(2, false)
        idle()
    }

    @Test
    fun seedDramaShowsFirstEpisodeWithTitle() {
        val activity = open()
        waitFor("title") { activity.sceneView.footer.titleText.text == "Moonlit Contract" }
        assertEquals("1/10", activity.sceneView.footer.counterText.text.toString())
    }

    @Test
    fun lockedEpisodeUnlocksWithEnoughCoinsAndStaysUnlockedWhenReopened() {
        // 50 bonus coins cover the 30-coin episode, leaving 50 - 30 = 20.
        val bonus = Firebase.database.getReference("users/${FirebaseAuth.getInstance().uid}/coins/bonus").apply { setValue(50) }
        // Without the watcher the local balance would not follow the remote wallet.
        RtdbWatcher.start() // as MainActivity does once the user is signed in
        val activity = open()
        swipeToLocked(activity)
        // Reaching the locked episode with enough coins unlocks it automatically, with no tap.
        waitFor("unlocked") { activity.currentEpisode()?.id == "d1001e03" && activity.currentEpisode()!!.isUnlocked() }
        waitFor("wallet mirrored") { CheckInRecordStore.getCoins() == 20 }
        // No activity was started, so the paywall never opened.
        assertEquals(null, shadowOf(activity).nextStartedActivity?.component?.className)
        // The spend is stored as a minus and takes the 30 off the remote wallet too.
        assertEquals(20L, bonus.get().result.value)
        val history = Robolectric.buildActivity(TransactionHistoryActivity::class.java).setup().get()
        // The history screen must list the spend as a negative bonus entry.
        waitFor("history shows the spend") { views(history.window.decorView).any { it is TextView && it.text.toString() == "- 30 Bonus" } }

        // The mirror stores the paid episode as unlocked (episode_record.unlock): the drama opened
        // again goes on with that episode and plays it without the paywall.
        waitFor("stored unlock") { ShortPlayDatabase.instance.episodeDao().findById("d1001e03")?.unlock == 1 }
        // Opening the drama a second time must resume at the paid episode.
        val intent = Intent(app, VodVideoActivity::class.java).putExtra("dramaId", "d1001")
        val again = Robolectric.buildActivity(VodVideoActivity::class.java, intent).setup().get()
        waitFor("paid episode plays again") { playingVid(again) == "vd1001e03" }
        assertTrue(again.currentEpisode()!!.isUnlocked())
        // The balance stays at 20, so replaying the paid episode did not charge again.
        assertEquals(20, CheckInRecordStore.getCoins())
        assertEquals(null, shadowOf(again).nextStartedActivity?.component?.className)
    }

    @Test
    fun lockedEpisodeWithoutCoinsOpensPaywallUntilATestPurchase() {
        val activity = open()
        swipeToLocked(activity)
        // Both balances were zeroed, so reaching the locked episode opens the paywall at once.
        val paywallIntent = shadowOf(activity).nextStartedActivity
        assertEquals(SelnodexActivity::class.java.name, paywallIntent.component?.className)
        assertFalse(activity.currentEpisode()!!.isUnlocked())
        assertEquals(0, CheckInRecordStore.getCoins())

        // The lock mask is the StarLikeContainer whose content is visible.
        val mask = views(activity.window.decorView).filterIsInstance<StarLikeContainer>().first { it.content.visibility == View.VISIBLE }
        // Tapping the mask opens the paywall again, as the next started activity shows.
        mask.content.performClick()
        assertEquals(SelnodexActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        val paywall = Robolectric.buildActivity(SelnodexActivity::class.java, paywallIntent).setup().get()
        idle()
        val view = paywall.layout.getChildAt(0) as SelnodexPaywallView
        val index = view.products.indexOfFirst { it.isSubscription }
        Selnodex.allowTestPurchase(view.products[index].vendorProductId)
        view.productButtons[index].performClick()
        idle()
        // The paid profile's result lifts the lock mask at once (VodActivityCallback kind 3).
        shadowOf(activity).receiveResult(paywallIntent, Activity.RESULT_OK, Intent())
        // The lock lifts as soon as the result is received, without waiting for the looper.
        assertTrue(activity.viewModel.currentUnlocked.value!!)
        assertEquals(View.GONE, mask.content.visibility)
    }

    @Test
    fun paywallClosedWithoutPurchaseOffersTheCheckIn() {
        val activity = open()
        swipeToLocked(activity)
        val paywallIntent = shadowOf(activity).nextStartedActivity
        // Cancelling the paywall makes the activity show a guide dialog, taken as the latest
        // dialog.
        shadowOf(activity).receiveResult(paywallIntent, Activity.RESULT_CANCELED, Intent())
        idle()
        val guide = ShadowDialog.getLatestDialog()
        views(guide.window!!.decorView).filterIsInstance<TextView>().first { it.text == "Check in now" }.performClick()
        idle()
        // Choosing check-in starts DailyCheckActivity and dismisses the guide.
        assertEquals(DailyCheckActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(guide.isShowing)
    }

    @Test
    fun likeStarAndShareChangeStoredAndRemoteCounts() {
        val activity = open()
        waitFor("like column") { views(activity.window.decorView).any { it is StarLikeView } }
        val column = views(activity.window.decorView).filterIsInstance<StarLikeView>().first()
        val remote = Firebase.database.getReference("app/v2/dramas/d1001")
        // Remote counts are read before any click, so the +1 checks below do not depend on the
        // counts seeded remotely.
        val remoteLikes = remote.child("videos/${episodeIds[0]}/likeCount").get().result.value as Long
        val remoteStars = remote.child("starCount").get().result.value as Long
        // The like count text leaves 0 only once the first episode's data is bound to the column.
        waitFor("episode bound") { (column.getChildAt(0) as TextView).text != "0" }
        column.children.forEach { assertTrue(it.isShown && it.width > 0 && it.height > 0) }
        // Child 0 is the like button, child 2 the share button, and starView the star.
        column.getChildAt(0).performClick()
        column.starView.performClick()
        waitFor("stored like and star") {
            ShortPlayDatabase.instance.episodeDao().findById(episodeIds[0])?.like == true &&
                runBlocking { ShortPlayDatabase.instance.dramaDao().findById("d1001") }?.star == true
        }
        // The like raises the first episode's count from 10 to 11, and the star raises the drama's
        // count from 120 to 121.
        assertEquals(11, ShortPlayDatabase.instance.episodeDao().findById(episodeIds[0])!!.likeCount)
        assertEquals(121, runBlocking { ShortPlayDatabase.instance.dramaDao().findById("d1001") }!!.starCount)
        assertEquals(remoteLikes + 1, remote.child("videos/${episodeIds[0]}/likeCount").get().result.value)
        assertEquals(remoteStars + 1, remote.child("starCount").get().result.value)

        column.getChildAt(2).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The share starts a chooser that wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text must end with the app's package name as the id parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${app.packageName}"))
    }

    @Test
    fun backShowsQuitSheetWithDramasAndATapPlaysOne() {
        DiscoverManager.fetchHome(1) // stores the seed's dramas with their episodes, as the home screen does
        // Waits until a seed episode from the home fetch is stored, because the quit sheet lists
        // dramas from that data.
        waitFor("seed episodes") { runBlocking { ShortPlayDatabase.instance.episodeDao().queryByIds(listOf("-Nu39Qq5Rvi3-GPtBNgd")) }.isNotEmpty() }
        val activity = open()
        // Back shows the quit sheet instead of leaving the activity at once.
        activity.onBackPressedDispatcher.onBackPressed()
        val sheet = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RecommendLayout>().first()
        // The pager must have both items and a laid-out height before its pages can be measured.
        waitFor("recommended dramas") { sheet.pagerAdapter.itemCount > 0 && sheet.pager.height > 0 }
        // The sheet may list d1001 to d1004 in any order.
        assertEquals(setOf("d1001", "d1002", "d1003", "d1004"), sheet.pagerAdapter.currentList.map { it.dramaId }.toSet())
        val shown = sheet.pagerAdapter.currentList[sheet.pager.currentItem]
        // ViewPager2's first child is its internal RecyclerView, so the current page is found
        // through that RecyclerView's layout manager.
        val page = (sheet.pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(sheet.pager.currentItem)!!
        assertTrue("page ${page.width}x${page.height}", page.height > 100) // its video view fills the height it is offered
        page.performClick()
        // Tapping a page starts playback with that item's id passed as episodeId and finishes the
        // current activity.
        assertEquals(shown.id, shadowOf(activity).nextStartedActivity.getStringExtra("episodeId"))
        assertTrue(activity.isFinishing)
    }
}
