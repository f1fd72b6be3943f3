/*
 * Drives the daily check-in page under Robolectric and checks that each reward path credits the
 * bonus wallet, writes one transaction record and updates its row. Each test opens
 * DailyCheckActivity through openPage, finds the container by walking the view tree and taps a
 * button. It then drains the main looper and polls with waitFor until Room's background results
 * reach the views. signIn runs before every test: it signs in anonymously, then empties the Room
 * table, the remote users tree and both balances, because all of these outlive a single test.
 * record builds rows dated whole days before server time, so the streak and daily-limit rules can
 * be fed directly.
 */
package daily

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.checkin.CheckinView
import app.ui2.ClockSync
import app.ui2.TransactionHistoryLayout
import com.cydetro.movie.TransactionHistoryActivity
import com.cydetro.movie.daily.DailyCheckActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.room.TransactionRecord
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private lateinit var controller: ActivityController<DailyCheckActivity>
    private lateinit var uid: String

    @Before
    fun signIn() {
        FirebaseAuth.getInstance().signInAnonymously()
        // Draining the main looper lets the sign-in finish before uid is read; if it has not
        // finished, uid is still null and the !! fails the test.
        idle()
        uid = FirebaseAuth.getInstance().uid!!
        // The database, the remote tree and the wallet live as long as the test JVM.
        ShortPlayDatabase.instance.transactionRecordDao().clear()
        Firebase.database.getReference("users").removeValue()
        CheckInRecordStore.coinBalance = 0
        CheckInRecordStore.bonusBalance = 0
    }

    /**
     * Runs only the tasks queued on the paused main looper, not work on other threads, which is
     * why waitFor also sleeps between tries.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets Room's background queries reach the views. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 100 rounds of idle plus a 30 ms sleep, about three seconds in all. It returns
        // quietly on timeout, so the assertion after each call is what reports the failure.
        repeat(100) {
            idle()
            if (condition()) return
            Thread.sleep(30)
        }
    }

    private fun openPage(): DailyContainer {
        // setup takes the activity through create, start and resume. find then returns the first
        // DailyContainer in a root-first walk, and the !! fails the test if the page has none.
        controller = Robolectric.buildActivity(DailyCheckActivity::class.java).setup()
        idle()
        return find(controller.get().window.decorView)!!
    }

    /**
     * Because the walk is root-first, an outer match wins over one nested inside it.
     */
    private inline fun <reified T> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun records() = ShortPlayDatabase.instance.transactionRecordDao().getAll()

    /**
     * The id joins sku, day offset and a random number, so rows with the same sku and day do not
     * collide. time is server time minus daysAgo × 86,400,000 ms; for example, daysAgo 2 is
     * 172,800,000 ms back.
     */
    private fun record(sku: String, daysAgo: Int, type: Int = TransactionRecord.TYPE_DAILY_BONUS) = TransactionRecord().apply {
        this.type = type
        this.sku = sku
        coin = 5
        id = "$sku-$daysAgo-${Math.random()}"
        time = ClockSync.currentServerTime() - daysAgo * 86400000L
    }

    @Test
    fun checkInCreditsTheDayOnceAndShowsInHistory() {
        val page = openPage()
        val header = page.headerView
        // Waiting for the button to turn enabled keeps the tap from landing before the page has
        // loaded its records.
        waitFor { header.actionButton.isEnabled }
        header.actionButton.performClick()
        idle()

        assertEquals(5, CheckInRecordStore.bonusBalance)
        // The remote value is read back as a Long, so it is compared with 5L; the Int 5 would not
        // be equal.
        assertEquals(5L, Firebase.database.getReference("users/$uid/coins/bonus").get().result.value)
        waitFor { header.todayChecked && !header.actionButton.isEnabled }
        assertTrue(header.todayChecked)
        // Today's tile turns white once checked; its day label must not stay white on it.
        assertEquals(header.dayViews[0].coinsText.currentTextColor, header.dayViews[0].dayLabel.currentTextColor)

        // A second check-in the same day is refused by the layout's own rule.
        CheckInLambda(header, controller.get(), 1).invoke(null)
        idle()
        // After the refused attempt, the table still holds exactly one row and the balance is
        // unchanged at 5.
        assertEquals(listOf("daily_check_in"), records().map { it.sku })
        assertEquals(5, CheckInRecordStore.bonusBalance)

        val history = Robolectric.buildActivity(TransactionHistoryActivity::class.java).setup().get()
        val layout = find<TransactionHistoryLayout>(history.window.decorView)!!
        // The history list fills asynchronously, so this waits until its first item carries a sku.
        waitFor { layout.adapter.currentList.firstOrNull()?.sku != null }
        assertEquals(listOf("daily_check_in"), layout.adapter.currentList.map { it.sku })
    }

    @Test
    fun followTaskGoesGoClaimDone() {
        val page = openPage()
        val row = page.tiktokRow
        assertEquals(TaskState.GO, row.model!!.adStatus)
        row.btnAction.performClick()
        // Back from the followed page: the row can be claimed.
        controller.pause().resume()
        assertEquals(TaskState.CLAIM, row.model!!.adStatus)

        Thread.sleep(600) // the button ignores a second tap within 500 ms
        row.btnAction.performClick()
        idle()
        // The follow task pays 30 into the bonus wallet and disables its button. Only afterwards
        // does the row hide.
        assertEquals(30, CheckInRecordStore.bonusBalance)
        assertFalse(row.btnAction.isEnabled)
        assertEquals("first_follow_tiktok", records().single().sku)
        waitFor { row.visibility == View.GONE }
        assertEquals(View.GONE, row.visibility)
    }

    @Test
    fun webPageRowsOpenTheirOwnPageAndPayAfterTheStay() {
        val page = openPage()
        val rows = page.dailyTaskViews.map { it!! }
        // Each tap starts one activity, and nextStartedActivity takes them out in order. The
        // opened URLs therefore line up with the rows and must equal adUrls in order, with three
        // distinct entries.
        val opened = rows.map { row ->
            row.btnAction.performClick()
            shadowOf(controller.get()).nextStartedActivity.dataString
        }
        assertEquals(CheckInConfigHolder.CONFIG.adUrls.toList(), opened)
        assertEquals(3, opened.toSet().size)
        // Away on the pages for longer than get_reward_seconds: every row can be claimed.
        controller.pause()
        // Sleeps the configured stay plus 100 ms of margin; a setting of 10 seconds would give
        // 10,100 ms.
        Thread.sleep(CheckInConfigHolder.CONFIG.rewardSeconds * 1000L + 100)
        controller.resume()
        assertEquals(listOf(TaskState.CLAIM, TaskState.CLAIM, TaskState.CLAIM), rows.map { it.model!!.adStatus })

        rows.forEach { it.btnAction.performClick() }
        waitFor { records().size == 3 }
        // The three claims may be written in any order, so the skus are sorted before comparing.
        // Three rows of 5 coins give the balance of 15.
        assertEquals((1..3).map { "html_ad_placement_$it" }, records().mapNotNull { it.sku }.sorted())
        assertEquals(15, CheckInRecordStore.bonusBalance)
    }

    @Test
    fun rewardedAdCreditsAfterTheReward() {
        val page = openPage()
        val ad = page.footerView
        waitFor { ad.btnAction.isEnabled }
        ad.btnAction.performClick()
        // ATRewardVideoAd posts start, reward and close as one main-thread task, so this single
        // idle delivers the reward before the balance is checked.
        idle()

        assertEquals(5, CheckInRecordStore.bonusBalance)
        assertEquals("watch_reward_video", records().single().sku)
        // The next ad waits for the countdown.
        waitFor { ad.btnAction.text.toString() == "00:15" }
        assertEquals("00:15", ad.btnAction.text.toString())
    }

    @Test
    fun rewardedAdStopsAtTenADay() {
        val ad = openPage().footerView
        ad.setTransactionRecords(List(10) { record("watch_reward_video", 0) })
        // Ten of today's ad records disable the button and nine leave it enabled, so the daily cap
        // is exactly ten.
        assertFalse(ad.btnAction.isEnabled)
        ad.setTransactionRecords(List(9) { record("watch_reward_video", 0) })
        assertTrue(ad.btnAction.isEnabled)
    }

    @Test
    fun streakCountsTheLatestDaysBeforeToday() {
        val header = openPage().headerView
        // Newest first, as Room gives them: three days in a row, then an older run.
        val days = listOf(1, 2, 3, 10, 11, 12, 13, 14, 15)
        header.setTransactionRecords(days.map { record("daily_check_in", it) })
        // Days 1, 2 and 3 form the latest run and give currentDay 3. The run from 10 to 15 lies
        // beyond the gap and is not counted.
        assertEquals(3, header.currentDay)
        assertFalse(header.todayChecked)

        // A gap of a day starts again at day one; today counts as checked.
        header.setTransactionRecords(listOf(0, 2, 3).map { record("daily_check_in", it) })
        // The missing day 1 breaks the run, so currentDay is 0, while the record at offset 0 sets
        // todayChecked.
        assertEquals(0, header.currentDay)
        assertTrue(header.todayChecked)

        // After the seventh day the cycle starts over.
        header.setTransactionRecords(listOf(record("daily_check_in_7", 1)) + (2..7).map { record("daily_check_in", it) })
        assertEquals(0, header.currentDay)
    }
}
