/*
 * Starts MainActivity from the launcher intent and checks the home screen's pages: banners,
 * ranking rows, the Rankings and New releases tabs, upcoming cards and the pro button. Each is
 * judged by where a tap leads. Lists fill asynchronously, so find polls the view tree and drains
 * the main looper between tries until a view of the wanted type matches. scrollTo moves the
 * Discover recycler so that a section's views get bound before find looks for them. The checks
 * rely on seed dramas with fixed ids and names.
 */
package ranking

import app.discover.RankingTab

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.movie.MainActivity
import com.cydetro.movie.selnodex.SelnodexActivity
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeHeaderViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A lazy pre-order sequence, walked again on every try, so views added since the last try are
     * seen.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Up to 100 tries 20 ms apart; if nothing matches, it throws an AssertionError naming the
     * type. reified lets T be used in filterIsInstance and in the message. crossinline is needed
     * because match runs inside the firstOrNull lambda, where the early return belongs to find.
     */
    private inline fun <reified T : View> find(root: View, crossinline match: (T) -> Boolean): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            views(root).filterIsInstance<T>().firstOrNull { match(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no ${T::class.simpleName} found")
    }

    /** Scrolls the Discover list to its section of the given kind, so that its views get made. */
    private fun scrollTo(home: HomeHeaderView, type: app.discover.RankingTab) {
        // Waits until the adapter holds an item of that type, so indexOfFirst below never returns
        // -1.
        val discover = find<DiscoverLayout>(home) { it.adapter.currentList.any { item -> item.type == type } }
        discover.recycler.scrollToPosition(discover.adapter.currentList.indexOfFirst { it.type == type })
    }

    private fun startHome(): HomeHeaderView {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // With a match that accepts anything, this returns the first HomeHeaderView in the walk.
        return find(activity.window.decorView) { true }
    }

    @Test
    fun homeShowsSeedAndRowOpensPlayer() {
        val home = startHome()
        // The seed's first banner and the first of the hot ranking.
        val banner = find<RankingPosterView>(home) { it.item?.drama?.name == "Moonlit Contract" }
        // A tap on the banner opens its drama and logs the drama's id with the click.
        banner.performClick()
        assertEquals("d1001", shadowOf(app).nextStartedActivity.getStringExtra("dramaId"))
        var click = ""
        // The click log is written asynchronously, so the log table is polled up to 100 times for
        // a row mentioning homepage_banner_click. The row text is the assertion message, so a
        // failure shows what was logged.
        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            click = com.youdao.logstats.db.LogDatabaseHelper.getInstance(app).readableDatabase
                .rawQuery("select logContent from log where logContent like ?", arrayOf("%homepage_banner_click%"))
                .use { if (it.moveToFirst()) it.getString(0) else "" }
            if (click.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertTrue(click, "\"drama_id\":\"d1001\"" in click)
        // The remote version was new: home_v2 was fetched, and cached without its drama summary.
        val mmkv = MMKV.defaultMMKV()
        // The stored dramaVersion must equal the published one. The cached home_v2 JSON keeps its
        // rankings but drops the dramaSummary part.
        assertEquals(2026121601L, mmkv.getLong("dramaVersion", 0))
        assertTrue(mmkv.getString("home_v2_json", "")!!.let { "rankings" in it && "dramaSummary" !in it })
        scrollTo(home, RankingTab.DISCOVER_RANKINGS)
        // position 0 picks the first row of the section, not just any row titled the same.
        val row = find<RankingItemView>(home) { it.titleText.text == "Moonlit Contract" && it.item?.position == 0 }
        row.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VodVideoActivity::class.java.name, intent.component?.className)
        assertEquals("d1001", intent.getStringExtra("dramaId"))

        // The Rankings page lists the three rankings, the original one led by its own first drama.
        views(home).filterIsInstance<ViewPager2>().first().currentItem = 1
        val rankings = find<RankingPagerView>(home) { true }
        assertEquals(listOf("Hot", "Original", "Romance"), rankings.tabViews.map { it.text.toString() })
        rankings.selectTab(1)
        find<RankingItemView2>(rankings) { it.title.text == "Second Chance Summer" && it.item?.position == 0 }
    }

    @Test
    fun newReleasesPageListsNewSectionAndOpensPlayer() {
        val home = startHome()
        val tabs = views(home).filterIsInstance<com.google.android.material.tabs.TabLayout>().first()
        // The three pager tabs must appear in this order.
        assertEquals(listOf("Trending", "Rankings", "New releases"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        views(home).filterIsInstance<ViewPager2>().first().currentItem = 2
        val page = find<ForYouViewModel>(home) { it.adapter.itemCount > 0 }
        // The New releases page lists d1004 before d1003, and every item is of type TAB_NEW.
        assertEquals(listOf("d1004", "d1003"), page.adapter.currentList.map { it.drama.id })
        assertTrue(page.adapter.currentList.all { it.type == RankingTab.TAB_NEW })
        find<NewReleaseItemView>(page) { it.item?.drama?.id == "d1004" }.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VodVideoActivity::class.java.name to "d1004", intent.component?.className to intent.getStringExtra("dramaId"))
    }

    @Test
    fun upcomingDramaOutsideSummaryOnlyToasts() {
        val home = startHome()
        scrollTo(home, RankingTab.UPCOMING_2)
        val card = find<UpcomingDramaCard>(home) { it.drama?.id == "d1005" }
        card.performClick()
        // d1005 is not in the summary, so the tap shows the cannot-watch toast and starts nothing,
        // and nextStartedActivity stays null.
        assertEquals(app.getString(com.cydetro.movie.R.string.toast_cannot_watch), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun proButtonOpensPaywallForUnpaidUser() {
        val pro = find<ImageView>(startHome()) {
            // The pro button is found by the resource id its drawable was created from, not by a
            // view id.
            it.drawable?.let { d -> shadowOf(d).createdFromResId } == com.cydetro.movie.R.drawable.play_ic_invite_rewards
        }
        assertEquals(View.VISIBLE, pro.visibility)
        pro.performClick()
        // For a user who has not paid, the tap opens SelnodexActivity.
        assertEquals(SelnodexActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
