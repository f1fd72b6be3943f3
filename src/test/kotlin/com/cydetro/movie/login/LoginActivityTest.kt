package com.cydetro.movie.login

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.ui2.textView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun canceledFacebookLoginOffersRetryOfTheSameProvider() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.window.decorView.textView("Sign in with Facebook")!!.performClick()
        // The Facebook SDK opens its login screen; the user backs out of it.
        val facebook = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals("com.facebook.FacebookActivity", facebook.component!!.className)
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(login.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog hands the click on through its handler
        // The retry opens Facebook's login again without counting a new attempt.
        assertNotNull(shadowOf(login).nextStartedActivityForResult)
        assertEquals("facebook.com" to 1, login.loginTarget to login.attemptCount)
    }
}
