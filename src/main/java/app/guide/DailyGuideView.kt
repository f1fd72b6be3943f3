/*
 * Builds a white card in code, with a title, a coin tip and a gradient button, and places it
 * centred at the top of this view. The view is exactly as tall as the card, while its width
 * follows the parent's spec. Detaching clears DailyGuide.isShowing, the flag that
 * GuideShowListener sets when the guide shows.
 */
package app.guide

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.foryou.ActionHandler2
import app.popup.DismissibleView
import app.ui.DimenUtils
import app.ui.DrawableUtils
import com.cydetro.movie.R

/**
 * The daily check-in invitation shown when the paywall closes without a purchase. Its button
 * opens the check-in screen through ActionHandler2 kind 26.
 */
class DailyGuideView(context: Context) : DismissibleView(context) {
    /**
     * Declared above init because initializers and init blocks run in file order, and init adds
     * the children to content.
     */
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = DimenUtils.dp(24)
        setPadding(padding, padding, padding, padding)
        // Corner radius of 16dp, e.g. 48px at density 3.
        DrawableUtils.setRoundedBackground(this, DimenUtils.dpFloat(16), fillColor = Color.WHITE)
    }

    init {
        content.addView(TextView(context).apply {
            setText(R.string.checkin_daily_reward)
            textSize = 18f
            setTextColor(Color.BLACK)
        })
        content.addView(TextView(context).apply {
            setText(R.string.daily_coin_tip)
            textSize = 14f
            setTextColor(Color.DKGRAY)
            setPadding(0, DimenUtils.dp(8), 0, DimenUtils.dp(16))
        })
        val button = TextView(context)
        button.setText(R.string.check_in_now)
        button.setTextColor(Color.WHITE)
        button.gravity = Gravity.CENTER
        button.setPadding(DimenUtils.dp(32), DimenUtils.dp(10), DimenUtils.dp(32), DimenUtils.dp(10))
        DrawableUtils.setGradientBackground(
            button, DimenUtils.dpFloat(22),
            intArrayOf(
                ContextCompat.getColor(context, R.color.check_in_gradient_start),
                ContextCompat.getColor(context, R.color.check_in_gradient_end)
            )
        )
        button.setOnClickListener { ActionHandler2(26, this, button).invoke(it) }
        content.addView(button)
        addView(content)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        // resolveSize takes the spec's size when it is EXACTLY, else the smaller of card and
        // limit: a 900px card under AT_MOST 1080 gives 900. The height ignores the spec.
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), content.measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centres the card horizontally: a width of 1080 and a card of 900 give x = 90.
        val x = (width - content.measuredWidth) / 2
        content.layout(x, 0, x + content.measuredWidth, content.measuredHeight)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Lets the next guide show once this one is gone.
        DailyGuide.isShowing = false
    }
}
