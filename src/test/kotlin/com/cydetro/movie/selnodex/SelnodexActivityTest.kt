/*
 * Exercises SelnodexActivity, the paywall screen, in the paywall library's test mode. Before each
 * test it initializes MMKV and the library, and PaywallManager refreshes the profile. openPaywall
 * starts the screen the way the home entry does, captures the started intent from the application
 * shadow and builds the activity from it. A purchase goes through only after allowTestPurchase
 * names that product. vip() reads PaywallManager's profile LiveData, so tests idle the looper
 * after each click before checking it.
 */
package com.cydetro.movie.selnodex

import android.app.Activity
import android.os.Looper
import com.selnodex.Selnodex
import com.selnodex.ui.SelnodexPaywallView
import com.tencent.mmkv.MMKV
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
import paywall.PaywallManager
import paywall.ProfileNativeCheck
import scenario.PaywallScenario

@RunWith(RobolectricTestRunner::class)
class SelnodexActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newUser() {
        MMKV.initialize(app)
        Selnodex.activate(app, "test")
        PaywallManager.refreshStatus()
        // Lets the status refresh deliver its profile before any test reads it.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the paywall as the home "pro" button does and returns the activity and its view. */
    private fun openPaywall(): Pair<SelnodexActivity, SelnodexPaywallView> {
        SelnodexActivity.start(app, PaywallScenario.HOME, null)
        // start is called with the application context, so the started intent is taken from the
        // application's shadow rather than from an activity's shadow.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(SelnodexActivity::class.java, intent).setup().get()
        idle()
        return activity to activity.layout.getChildAt(0) as SelnodexPaywallView
    }

    /**
     * The LiveData value can be null before a profile arrives; isVip receives it as it is.
     */
    private fun vip() = ProfileNativeCheck.isVip(PaywallManager.profileLiveData.value)

    @Test
    fun closeFinishesWithoutPurchase() {
        val (activity, paywall) = openPaywall()
        paywall.closeButton.performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Closing reports RESULT_CANCELED, which callers can tell apart from a purchase.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun newUserIsNotVipAndCannotBuyWithoutTheStore() {
        val (activity, paywall) = openPaywall()
        assertFalse(vip())
        assertFalse(PaywallManager.hasPurchases())
        // No test purchase is allowed for this product, so the click buys nothing and the screen
        // stays open.
        paywall.productButtons[0].performClick()
        idle()
        assertFalse(activity.isFinishing)
        assertFalse(vip())
    }

    @Test
    fun testPurchaseOfSubscriptionMakesVip() {
        val (activity, paywall) = openPaywall()
        // indexOfFirst returns -1 if no subscription is offered, and the indexing below would then
        // throw.
        val index = paywall.products.indexOfFirst { it.isSubscription }
        Selnodex.allowTestPurchase(paywall.products[index].vendorProductId)
        paywall.productButtons[index].performClick()
        idle()
        assertTrue(vip())
        // The Application's profile listener (AppCallbacks 21) keeps the VIP mark for the Me tab.
        assertTrue(MMKV.defaultMMKV().getBoolean("selnodex_vip", false))
        assertTrue(ProfileNativeCheck.isPaid(PaywallManager.profileLiveData.value!!))
        assertTrue(PaywallManager.hasPurchases())
        // A successful subscription both closes the paywall and reports RESULT_OK to the opener.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun coinPackIsAPurchaseButNotVip() {
        val (_, paywall) = openPaywall()
        // A coin pack counts as a purchase for hasPurchases but does not grant VIP.
        val index = paywall.products.indexOfFirst { !it.isSubscription }
        Selnodex.allowTestPurchase(paywall.products[index].vendorProductId)
        paywall.productButtons[index].performClick()
        idle()
        assertTrue(PaywallManager.hasPurchases())
        assertFalse(vip())
    }
}
