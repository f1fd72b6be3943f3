package com.cydetro.movie

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.discover.DiscoverManager
import app.firebase.RtdbWatcher
import app.foryou.RecommendViewModel
import app.share.registerNetworkCallback
import app.ui2.MainAction
import app.ui2.TabbedContainer
import deeplink.ConsentActivityCallback
import deeplink.DeeplinkManager
import deeplink.MainActivityCallback
import androidx.lifecycle.Observer
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import daily.RewardCallback
import daily.RewardPanelView
import kotlinx.coroutines.launch

/**
 * The launcher: the main page (the four tabs built by MainAction 0) in a page container, with a
 * paywall layer above it. Signs the user in (anonymously if needed) on the first start.
 */
class MainActivity : AppCompatActivity(), RewardCallback {
    private lateinit var pages: PageContainer
    private lateinit var paywall: PageContainer
    private lateinit var home: TabbedContainer

    /** True while the start-up sign-in runs; MainAction 4 clears it. */
    var actionPending = false

    /** The For You feed's state, shared with the tab's views and the video screen's result. */
    val videoFeed = viewModels<RecommendViewModel>()

    /** Opens the episode player; its result puts the feed back at the played episode (ConsentActivityCallback kind 2). */
    val videoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ConsentActivityCallback(this, 2))

    /** Opens the sign-in screen; a successful sign-in comes back to ConsentActivityCallback's KIND_GOOGLE_AUTH. */
    val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ConsentActivityCallback(this, ConsentActivityCallback.KIND_GOOGLE_AUTH))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        home = MainAction(this, 0).invoke() as TabbedContainer
        pages = PageContainer(this).apply { navigate(home) }
        paywall = PageContainer(this).apply { visibility = View.GONE }
        setContentView(FrameLayout(this).apply {
            addView(pages, FrameLayout.LayoutParams(-1, -1))
            addView(paywall, FrameLayout.LayoutParams(-1, -1))
        })
        if (intent.getBooleanExtra("show_for_you", false)) showForYou()
        actionPending = true
        MainAction(this, 2).invoke()
        // Without a network at start, the home data is fetched again once one comes up.
        registerNetworkCallback { refreshHomeTab() }
        // The home feed: the stored copy at once, then the remote version while the app is in front
        // (a new version fetches home_v2 again).
        lifecycleScope.launch { DiscoverManager.loadLocalHome() }
        lifecycleScope.launch { DiscoverManager.versionFlow.flowWithLifecycle(lifecycle).collect {} }
        // The first home load swaps in the refresh progress page; a drama named by a link opens in the player.
        DiscoverManager.isLoading.observe(this, Observer(MainActivityCallback(this, MainActivityCallback.KIND_REFRESH_PROGRESS)))
        DeeplinkManager.handleDeepLink(this)
        // Remote Config's Android_force_update shows the update dialog; then the ads consent form if one is required.
        MainActivityCallback(this, 3).invoke(true)
        UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(
            this, ConsentRequestParameters.Builder().build(), ConsentActivityCallback(this, ConsentActivityCallback.KIND_SIGN_IN)
        ) {}
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra("show_for_you", false)) showForYou()
    }

    fun pageContainer(): PageContainer = pages

    fun homeView(): TabbedContainer = home

    fun paywallContainer(): PageContainer = paywall

    fun showForYou() {
        pages.navigate(home)
        home.selectTab(1)
    }

    /** The redeem button: shows the Rewards tab. */
    fun ejectWidgetState() {
        pages.navigate(home)
        home.selectTab(2)
    }

    /** A reward claimed on the Rewards tab flashes "+N Bonus" on its panel, as on the check-in page. */
    override fun onResult(state: Int) {
        ((home.getChildAt(0) as ViewGroup).getChildAt(0) as? RewardPanelView)?.showBonus(state)
    }

    fun refreshHomeTab() {
        lifecycleScope.launch { DiscoverManager.refreshRecommend() }
    }

    /** The user is signed in (MainAction 3): the wallet follows this user. */
    fun onSignedIn() {
        RtdbWatcher.start()
        MainAction(this, 4).invoke()
    }

    fun onLoginSuccess() = RtdbWatcher.start()

    fun onLoginSwitched() = refreshHomeTab()

    fun onResultReturned() = RtdbWatcher.start()

    fun onPaywallClosed() = continueAfterPaywall()

    /** Hides the paywall layer, after it closed or failed to load. */
    fun continueAfterPaywall() {
        paywall.removeAllViews()
        paywall.visibility = View.GONE
    }

    /** Shows one page at a time: the tabs, the refresh progress page, or a paywall. */
    class PageContainer(context: Context) : FrameLayout(context) {
        fun navigate(page: View) {
            removeAllViews()
            (page.parent as? ViewGroup)?.removeView(page)
            addView(page, LayoutParams(-1, -1))
        }

        fun showPaywall(view: View) {
            navigate(view)
            visibility = View.VISIBLE
        }
    }
}
