/*
 * Kind 0 styles a sign-in TextView as a centered white label over a rounded two-color gradient and
 * sets a kind 1 instance of this class as its click handler. Kind 1 runs when that view is tapped:
 * it opens the login screen, hides the owner and logs the tap. Both kinds share the context and
 * owner given at construction.
 */
package app.ui.viewconfig

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import analytics2.AnalyticsLogger
import app.ui.DrawableUtils
import app.ui.applyFontWeight
import app.ui.dpToPx
import app.ui.dpToPxF
import app.ui.getColorCompat
import app.ui.setMargins
import app.ui.setOnClick
import com.cydetro.movie.R
import com.cydetro.movie.login.LoginActivity
import com.cydetro.movie.login.LoginConstants

class LoginCardBinder(
    private val context: Context,
    private val owner: LoginConstants,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val textView = p1 as TextView
                textView.setMargins(18.dpToPx(), 34.dpToPx(), 18.dpToPx(), 30.dpToPx())
                textView.setPadding(32.dpToPx(), 0, 32.dpToPx(), 0)
                textView.setText(R.string.sign_in_with_google)
                textView.setTextSize(18f)
                textView.applyFontWeight(600)
                textView.setTextColor(Color.WHITE)
                textView.setGravity(Gravity.CENTER)
                val radius = 8.dpToPxF()
                val colors = intArrayOf(
                    getColorCompat(R.color.login_button_start, textView),
                    getColorCompat(R.color.login_button_end, textView)
                )
                DrawableUtils.setGradientBackground(textView, radius, colors)
                // The handler gets the same context and owner, so the click branch can start
                // LoginActivity and call hide() on this owner.
                textView.setOnClick(LoginCardBinder(context, owner, 1))
            }
            else -> {
                val it = p1 as View
                LoginActivity.start(context)
                owner.hide()
                AnalyticsLogger.logEvent("login_homepage_card_click")
            }
        }
    }
}
