/*
 * Builds a full-screen panel: a ScrollView holding DailyContainer fills the view, and an 88dp
 * background strip, a hidden 44dp star icon and a hidden bonus label are stacked over it, since
 * children added later draw on top. Property initializers and init blocks run in source order, so
 * the scroll view is always the first child and is drawn first. reset() is what reveals the icon,
 * pads the scroll view and colors the strip; showBonus() flashes the label for 800 ms. On each
 * attach the notification permission state is pushed into the activity-scoped DailyViewModel.
 */
package daily

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import app.foryou.FeedTab
import app.share.NotificationPermissions
import app.share.setValueIfChanged
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextView
import app.ui.applyMarginInsets
import app.ui.applyPaddingInsets
import app.ui.dp
import app.ui.getColorCompat
import app.ui.getHalfHeight
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.setMargins
import com.cydetro.movie.R
import view.BaseLifecycleViewGroup
import java.util.Locale

class RewardPanelView(context: Context) : BaseLifecycleViewGroup(context) {

    init {
        FeedTab.HOME.attach(this)
    }

    /**
     * The cast makes the view usable only inside a ComponentActivity; the model is shared with
     * everything else scoped to that activity.
     */
    private val viewModel: DailyViewModel by (context as ComponentActivity).viewModels()

    private val scrollView: ScrollView

    init {
        val container = DailyContainer(context)
        val view = ScrollView(context).apply {
            layoutParams = MarginLayoutParams(-1, -1)
            // Lets content scroll through the inset padding that reset() applies instead of being
            // clipped at it.
            clipToPadding = false
        }
        view.addView(container)
        addView(view)
        view.setOnScrollChangeListener(ScrollChangeListener(this))
        view.isVerticalScrollBarEnabled = false
        view.isHorizontalScrollBarEnabled = false
        scrollView = view
    }

    val backgroundView = addEmptyView(-1, dp(88)) {}
    private val iconView = addImageView(dp(44), dp(44)) {
        setImageResource(R.drawable.ic_ck_star_welcome)
    }.apply {
        setMargins(dp(2), dp(-4))
        applyMarginInsets(13)
        // Stays hidden until reset() is called.
        visibility = android.view.View.GONE
    }
    private val bonusText = addTextView(dp(138), dp(150)) {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        visibility = View.GONE
    }

    fun reset() {
        scrollView.applyPaddingInsets()
        iconView.visibility = android.view.View.VISIBLE
        backgroundView.setBackgroundColor(getColorCompat(R.color.purple))
    }

    fun showBonus(amount: Int) {
        // Locale.US keeps ASCII digits whatever the device locale; an amount of 25 gives "+25
        // Bonus".
        bonusText.text = java.lang.String.format(Locale.US, "+%d Bonus", amount)
        bonusText.visibility = android.view.View.VISIBLE
        // Each call posts its own hide; the label disappears 800 ms after the call that scheduled
        // it.
        postDelayed(object : Runnable {
            override fun run() {
                bonusText.visibility = android.view.View.GONE
            }
        }, 800L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-read on every attach so a permission changed in system settings while detached
        // reaches the view model.
        viewModel.isEnabled.setValueIfChanged(NotificationPermissions.isEnabled(context))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.layoutAtStart(0, 0)
        backgroundView.layoutAtStart(0, 0)
        // The icon is placed at its own start and top margins, so those margins act as its
        // position.
        iconView.layoutInGravity(
            (iconView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
            (iconView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
            Gravity.START
        )
        // The text is also centered vertically.
        bonusText.layoutInGravity(0, (b - t) / 2 - bonusText.getHalfHeight(), Gravity.CENTER_HORIZONTAL)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
