/*
 * Handles clicks by starting sign-in on the LoginActivity with "facebook.com" for kind 0 or
 * "google.com" for any other kind, then logging the matching analytics event.
 */
package app.ui.viewconfig

import android.view.View
import analytics2.AnalyticsLogger
import com.cydetro.movie.login.LoginActivity

class LoginButtonListener(
    private val activity: LoginActivity,
    private val kind: Int
) : (View) -> Unit {

    override fun invoke(it: View) {
        when (kind) {
            0 -> {
                activity.startSignIn("facebook.com", true)
                AnalyticsLogger.logEvent("login_page_fb_click")
            }
            else -> {
                activity.startSignIn("google.com", true)
                AnalyticsLogger.logEvent("login_page_gg_click")
            }
        }
    }
}
