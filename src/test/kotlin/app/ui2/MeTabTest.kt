/*
 * Drives MainActivity's Me tab under Robolectric and defines the findView and textView helpers
 * that other test files import. Before each test it starts the manifest providers and
 * BackendServer and resets shared state: the transaction table, the realtime database's users tree
 * and both local balances, all of which persist across tests in one JVM. openMeTab launches from
 * the launcher intent and selects the fourth tab. Tests then idle the main looper for synchronous
 * UI steps, or poll with waitFor for data that arrives asynchronously.
 */
package app.ui2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.movie.AboutActivity
import com.cydetro.movie.MainActivity
import com.cydetro.movie.PrivacyActivity
import com.cydetro.movie.R
import com.cydetro.movie.display.DisplayActivity
import com.cydetro.movie.login.LoginActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.ShortPlayDatabase
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.gms.auth.api.signin.SignInHubActivity
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import daily.CheckInLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** Finds the first view under [root] (itself included) that matches. */
fun View.findView(match: (View) -> Boolean): View? =
    if (match(this)) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findView(match) } }

/**
 * Matches the whole text exactly and returns the first hit in findView's depth-first, parent-first
 * order, or null if nothing matches.
 */
fun View.textView(text: String) = findView { it is TextView && it.text.toString() == text } as TextView?

// A tall screen, so that every settings row is laid out.
@Config(qualifiers = "w360dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /** The providers as at process start; the database, the remote tree and the wallet live as long as the test JVM. */
    @Before
    fun startProviders() {
        analytics.startManifestProviders()
        // The port is parsed from ServiceFactory.BASE_URL so that the server listens where the
        // app's clients connect.
        server.BackendServer.start(java.net.URI(analytics.ServiceFactory.BASE_URL).port)
        ShortPlayDatabase.instance.transactionRecordDao().clear()
        // Dropping the whole users tree removes every uid's coins and transactions, so wallets
        // from earlier tests cannot change the balances asserted here.
        Firebase.database.getReference("users").removeValue()
        CheckInRecordStore.coinBalance = 0
        CheckInRecordStore.bonusBalance = 0
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Polls against a 10-second wall-clock deadline. Each pass drains the main looper, checks the
    // condition and sleeps 30 ms. Unlike a bare loop it throws, so a condition that never holds
    // fails the test.
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }

    private fun openMeTab(): Pair<MainActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent starts the activity as a user opening the app would.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle()
        val bar = main.homeView().findView { it is TabBar } as TabBar
        // Child index 3 is the fourth tab, the Me tab; index 2 is Rewards.
        bar.getChildAt(3).performClick()
        idle()
        // The Me page is taken as the first ViewModelRecyclerGroup under the home view; the !!
        // fails the test if none is attached.
        return main to main.homeView().findView { it is ViewModelRecyclerGroup }!!
    }

    @Test
    fun checkInFlashesTheBonusAndItsCoinsShowOnTheRewardsHeaderAndTheMeTab() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val bar = main.homeView().findView { it is TabBar } as TabBar
        // Index 2 opens the Rewards tab, where CheckInLayout is the header.
        bar.getChildAt(2).performClick()
        val header = main.homeView().findView { it is CheckInLayout } as CheckInLayout
        // The claim button becomes usable only after the check-in state has loaded, so the click
        // waits for that.
        waitFor { header.actionButton.isEnabled }
        header.actionButton.performClick()
        // The mirror (RtdbWatcher) brings the wallet's bonus into DataStore, which both views show.
        waitFor { header.background.text == "5" }
        // The claim flashes on the Rewards tab's panel (MainActivity is its RewardCallback).
        assertTrue(main.homeView().findView { it is TextView && it.isShown && it.text.toString() == "+5 Bonus" } != null)
        bar.getChildAt(3).performClick()
        idle()
        val balance = main.homeView().findView { it is CoinBalanceLayout }!!
        // The same 5 bonus coins must reach CoinBalanceLayout on the Me tab, not just the Rewards
        // header.
        waitFor { balance.textView("5") != null }
    }

    @Test
    fun newUserSignsInWithGoogleThenSignsOut() {
        val (main, me) = openMeTab()
        // Launch signs in a guest, so the starting user is anonymous and no Sign out row is shown.
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertNull(me.textView("Sign out"))

        me.textView("Go to sign in")!!.performClick()
        // The intent MainActivity started for a result is reused to build LoginActivity and,
        // later, to route the result back to MainActivity.
        val loginIntent = shadowOf(main).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.window.decorView.textView("Sign in with Google")!!.performClick()
        val chooser = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SignInHubActivity::class.java.name, chooser.component!!.className)
        // Feeds LoginActivity a successful sign-in result carrying the account's e-mail and
        // display name, as if the user had picked that account.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, SignInHubActivity.resultFor("ada.lovelace@local.device", "Ada Lovelace"))
        idle()

        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Delivering the result with the same login intent lets MainActivity match it to its
        // pending request.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null)
        idle()
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("ada.lovelace@local.device" to false, user.email to user.isAnonymous)
        // The name keeps its room on one line; the e-mail is cut to leave it.
        val name = me.textView("Ada Lovelace")!!
        // NATIVE graphics mode makes measureText meaningful here. The name must fit on one line at
        // its full measured width.
        assertTrue("name ${name.width} wide in ${name.lineCount} lines", name.lineCount == 1 && name.width >= name.paint.measureText(name.text.toString()))
        // A first line with ellipsized characters shows the e-mail was shortened.
        assertTrue(me.textView("ada.lovelace@local.device")!!.layout.getEllipsisCount(0) > 0)

        FacebookSdk.setIsDebugEnabled(true)
        // Turning on debug mode and APP_EVENTS logging makes the SDK log each event it creates,
        // which ShadowLog captures for the login_switch check.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        me.textView("Sign out")!!.performClick()
        idle()
        // Signed in again as a new guest, who checks in under the new uid.
        val guest = FirebaseAuth.getInstance().currentUser!!
        // Signing out must leave a fresh anonymous user with a different uid, not the previous
        // account.
        assertTrue(guest.isAnonymous && guest.uid != user.uid)
        assertTrue(me.textView("Guest") != null && me.textView("Sign out") == null)
        assertTrue(ShadowLog.getLogs().any { "Created app event" in it.msg && "login_switch" in it.msg })
        (main.homeView().findView { it is TabBar } as TabBar).getChildAt(2).performClick()
        idle()
        main.homeView().textView("Check in now")!!.performClick()
        idle()
        // Task.result is read directly, which assumes the get has completed by the time it
        // returns. The path is under the new guest's uid, so only the check-in made after sign-out
        // is counted.
        val checkIns = Firebase.database.getReference("users/${guest.uid}/coins/transactions").get().result.children
        // Exactly one transaction, with sku daily_check_in, must exist.
        assertEquals(listOf("daily_check_in"), checkIns.map { it.child("sku").value })
    }

    @Test
    fun headerShowsAvatarNameAndBoughtAndBonusCoinsUnderTheirWords() {
        val (_, me) = openMeTab()
        // total and bonus are the bought and bonus balances. The header should show 120 and 30
        // once the mirror picks them up.
        val coins = Firebase.database.getReference("users/${FirebaseAuth.getInstance().uid}/coins")
        coins.child("total").setValue(120)
        coins.child("bonus").setValue(30)
        val block = me.findView { it is CoinBalanceLayout } as CoinBalanceLayout
        // Collects the texts of the first five direct TextView children in child order, skipping
        // children that are not TextViews.
        val texts = { (0 until block.childCount).mapNotNull { (block.getChildAt(it) as? TextView)?.text?.toString() }.take(5) }
        // Polls up to 101 times until the fourth text reads 30, without failing on its own; the
        // assertion below reports a timeout. With fewer than four texts, the index throws.
        for (i in 0..100) if (texts()[3] != "30") { Thread.sleep(20); idle() }
        assertEquals(listOf("Coins", "120", "Coins", "30", "Bonus"), texts())
        // The placeholder avatar has a size; the name stands beside it, inside the header.
        val avatar = (me.findView { it is ProfileHeaderView } as ViewGroup).getChildAt(0)
        val name = me.textView("Guest")!!
        // The name must lie within the avatar's vertical span and start to the right of the
        // avatar's right edge.
        assertTrue(avatar.width > 0 && name.top >= avatar.top && name.bottom <= avatar.bottom && name.left >= avatar.right)
    }

    @Test
    fun settingsRowsOpenLanguagePrivacyAndAbout() {
        val (main, me) = openMeTab()
        (me.textView("Language")!!.parent as View).performClick()
        // The click starts an activity without a result, so the intent is read from
        // nextStartedActivity.
        val language = shadowOf(main).nextStartedActivity
        assertEquals(DisplayActivity::class.java.name, language.component!!.className)
        // Building DisplayActivity from that intent must show an English option.
        assertTrue(Robolectric.buildActivity(DisplayActivity::class.java, language).setup().get().window.decorView.textView("English") != null)
        // Privacy and About show their pages in WebViews, whose settings need a WebView APK that
        // Robolectric lacks: those screens are created but not laid out, and their pager is checked.
        val pages = listOf(main.getString(R.string.page_url_chinese), main.getString(R.string.page_url_english))
        for ((row, screen) in listOf("Privacy Policy" to PrivacyActivity::class.java, "About us" to AboutActivity::class.java)) {
            (me.textView(row)!!.parent as View).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val pager = Robolectric.buildActivity(screen, intent).create().get().window.decorView.findView { it is ViewPager2 } as ViewPager2
            assertEquals(pages, (pager.adapter as UrlPagerAdapter).urls)
            // About opens on page 1 and Privacy on page 0, so each screen starts on a different
            // page of the same pager.
            assertEquals(if (screen == AboutActivity::class.java) 1 else 0, pager.currentItem)
        }
    }
}
