/*
 * Multipurpose function for RatingPromptView, with kind choosing the behaviour. Kind 0 is a view
 * filter, 1 dismisses the prompt and 2 forwards a step to selectStep. Kind 3 starts a pulse
 * animation on a view. Any other kind styles the "rate later" button and wires its click to a
 * kind-1 instance, so tapping it dismisses the prompt.
 */
package app.ui2

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ui.dp
import app.ui.getColorCompat
import app.ui.setFilledBackground
import app.ui.setOnClick
import app.ui.setPadding
import app.ui.setStrokeBackground
import app.ui.setTextWeight
import app.ui.sp
import com.cydetro.movie.R

class ViewSetupAction(val prompt: RatingPromptView, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val prompt = this.prompt
        return when (kind) {
            0 -> {
                // Matches every view except the prompt's own text and button views.
                val view = value as View
                view != prompt.messageText
                    && view != prompt.hintText
                    && view != prompt.rateButton
                    && view != prompt.skipButton
            }
            1 -> {
                prompt.dismissCallback.invoke()
                Unit
            }
            // The value is cast to a nullable Int, so null is passed through to selectStep
            // unchanged.
            2 -> RatingPromptView.selectStep(prompt, value as Int?)
            3 -> {
                // Outlined view that pulses by scaling up and fading out forever.
                val view = value as View
                view.setFilledBackground(sp(18), dp(1.5), getColorCompat(R.color.brand_accent, view))
                // Stored on the prompt so the running animator stays reachable after this call
                // returns.
                prompt.animator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f),
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.3f)
                )
                // One cycle lasts 1000ms, going from scale 1 to 1.5 and alpha 1 to 0.3. A repeat
                // count of -1 is ValueAnimator.INFINITE, and with the default restart mode each
                // cycle jumps back to full size and opacity.
                prompt.animator?.setDuration(1000L)
                prompt.animator?.setRepeatCount(-1)
                prompt.animator?.start()
                Unit
            }
            else -> {
                val view = value as TextView
                setPadding(view, dp(26), dp(16), dp(16), dp(26))
                view.setTextColor(getColorCompat(R.color.brand_accent, view))
                view.setTextSize(18.0f)
                view.setText(R.string.rate_later)
                view.setGravity(Gravity.CENTER)
                setTextWeight(view, 600)
                view.setAllCaps(true)
                // Outline only, in the accent colour, set apart from the filled "rate now" button.
                view.setStrokeBackground(sp(8), dp(1), getColorCompat(R.color.brand_accent, view))
                view.setOnClick(ViewSetupAction(prompt, 1))
                Unit
            }
        }
    }
}
