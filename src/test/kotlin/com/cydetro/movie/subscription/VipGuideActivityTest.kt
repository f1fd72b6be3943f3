/*
 * Opens VipGuideActivity where Play Billing is unavailable. It checks that the confirm button
 * stays disabled and that tapping restore neither closes the screen nor sets the stored has_subs
 * flag.
 */
package com.cydetro.movie.subscription

import android.os.Looper
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipGuideActivityTest {

    /** Play Billing is unavailable here: no plan loads, and a restore finds nothing to unlock. */
    @Test
    fun withoutBillingNothingIsBoughtOrRestored() {
        // MMKV must be initialized before the activity is built and before the flag is read at the
        // end.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(VipGuideActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.guideView!!
        assertFalse(view.btnConfirm.isEnabled)
        view.tvRestore.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        // With a default of false, this passes only if nothing wrote a true has_subs value.
        assertFalse(MMKV.defaultMMKV().getBoolean("has_subs", false))
    }
}
