/*
 * Click handler or setup function for the "rate now" button, chosen by kind. Any kind other than 0
 * styles the given TextView and installs a kind-0 instance of this class as its click handler.
 * That handler then sends feedback or opens the store page, depending on the prompt's step.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.share.sendFeedbackEmail
import app.ui.dp
import app.ui.getColorCompat
import app.ui.setMargins
import app.ui.setOnClick
import app.ui.setStrokeBackground
import app.ui.setTextWeight
import app.ui.sp
import com.cydetro.movie.R

class RateButtonAction(val prompt: RatingPromptView, val context: Context, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val context = this.context
        val prompt = this.prompt
        return when (kind) {
            0 -> {
                // Steps up to 3 send feedback; higher ones open the store page.
                if (prompt.step <= 3) {
                    sendFeedbackEmail(context)
                } else {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()))
                    // Only starts the activity when some app can handle the market URI. With no
                    // such app nothing opens, but the prompt is still dismissed.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        ContextCompat.startActivity(context, intent, null)
                    }
                }
                // Runs after both branches, so any click on the button closes the prompt.
                prompt.dismissCallback.invoke()
                Unit
            }
            else -> {
                // Any kind other than 0 expects a TextView; any other value throws
                // ClassCastException.
                val view = value as TextView
                view.setMargins(right = dp(26))
                view.setTextColor(Color.WHITE)
                view.setTextSize(18.0f)
                view.setText(R.string.rate_now)
                view.setGravity(Gravity.CENTER)
                setTextWeight(view, 600)
                view.setAllCaps(true)
                // Filled with the accent colour, unlike the outlined "rate later" button.
                view.setStrokeBackground(sp(8), fillColor = getColorCompat(R.color.brand_accent, view))
                view.setOnClick(RateButtonAction(prompt, context, 0))
                Unit
            }
        }
    }
}
