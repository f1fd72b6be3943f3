package app.callbacks2

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywallProduct
import com.tencent.mmkv.MMKV
import java.math.BigDecimal
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paywall.PaywallManager
import paywall.ProfileNativeCheck

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppCallbacksTest {
    @Test
    fun profileListenerMarksOnlyAPurchasedProfileVip() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        // The SDK start and listener, as ShortPlayApplication.onCreate makes them.
        Selnodex.activate(app, "test")
        Selnodex.setOnProfileUpdatedListener(AppCallbacks(21))
        idle()
        assertFalse(ProfileNativeCheck.isVip(PaywallManager.profileLiveData.value!!))
        assertFalse(MMKV.defaultMMKV().getBoolean("selnodex_vip", true))

        val weekly = SelnodexPaywallProduct("4.99_weekly_vip", SelnodexPaywallProduct.Price(BigDecimal("4.99"), "USD", "$4.99"), true)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Without the test's approval the store refuses, and the profile stays unpaid.
        Selnodex.makePurchase(activity, weekly) {}
        idle()
        assertFalse(ProfileNativeCheck.isVip(PaywallManager.profileLiveData.value!!))

        Selnodex.allowTestPurchase(weekly.vendorProductId)
        Selnodex.makePurchase(activity, weekly) {}
        idle()
        assertTrue(ProfileNativeCheck.isVip(PaywallManager.profileLiveData.value!!))
        assertTrue(MMKV.defaultMMKV().getBoolean("selnodex_vip", false))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
