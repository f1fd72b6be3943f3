/*
 * Renders one daily task as a white rounded card: an icon centered at the start, title, reward and
 * tip lines stacked beside it, and an action button centered at the end. bind() fills the static
 * parts from a DailyReward and hands off to bindState(), which picks the button's text, color and
 * enabled flag from the task state. The WATCH and COUNT states go through showWatch() and
 * updateCountdown(), which fall back to each other and both end in showDone() once the index
 * reaches 10. purchaseSku() and the lifecycle observer are the other entry points that move the
 * button to done or claim.
 */
package daily

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.view.iterator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.addImageView
import app.ui.addTextView
import app.ui.centerCompoundDrawable
import app.ui.dp
import app.ui.dpFloat
import app.ui.getCenterY
import app.ui.getColorCompat
import app.ui.getHalfHeight
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutInGravity
import app.ui.setOnClick
import app.ui.setRoundedBackground
import app.ui.setTextSizeSp
import analytics2.AnalyticsLogger
import com.cydetro.movie.R
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import view.BaseLifecycleViewGroup

open class TaskItemView(context: Context) : BaseLifecycleViewGroup(context) {

    private val ivIcon = addImageView {
        layoutParams = MarginLayoutParams(-2, -2).apply {
            marginStart = 0
        }
    }
    val tvTitle = addTextView {
        layoutParams = MarginLayoutParams(-2, -2).apply {
            marginStart = 0
        }
        setTextSizeSp(16)
        setTextColor(0xFF171717.toInt())
    }
    private val tvCoin = addTextView {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        setTextSizeSp(14)
        layoutParams = MarginLayoutParams(-2, -2)
    }
    val tvCoinTip = addTextView {
        layoutParams = MarginLayoutParams(-2, -2)
        setTextSizeSp(14)
    }
    val tvExtraTip = addTextView {
        layoutParams = MarginLayoutParams(-2, -2)
        setTextSizeSp(14)
        setTextColor(getColorCompat(R.color.color_pt))
    }
    val btnAction = addTextView(dp(80), dp(30)) {
        gravity = Gravity.CENTER
        compoundDrawablePadding = dp(4)
        setTextColor(Color.WHITE)
        setTextSizeSp(12)
    }

    /**
     * Last bound reward; the state helpers read index, watchCount and iconRes from it, treating
     * null as zero.
     */
    var model: DailyReward? = null

    init {
        layoutParams = MarginLayoutParams(-1, -2)
        background = GradientDrawable().apply {
            setColor(getColorCompat(R.color.white))
            cornerRadius = dpFloat(16)
        }
        // The task logic; CheckinView and TaskRewardView put their own handler in its place.
        setOnClick(btnAction, CheckinClickHandler(this, context, 1))
    }

    open fun bind(data: DailyReward) {
        this.model = data
        ivIcon.setImageResource(data.iconRes)
        tvTitle.setText(data.titleRes)
        // No locale is passed here, so digits follow the device locale; 7 required days shows
        // "+7".
        tvCoin.text = java.lang.String.format("+%d", data.requiredDays)
        bindState(data)
    }

    fun bindState(data: DailyReward) {
        this.model = data
        // Clears the check drawable that showDone() sets, so a row leaving the done state does not
        // keep it.
        btnAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        when (data.adStatus) {
            TaskState.GO -> {
                btnAction.setText(R.string.go)
                btnAction.setTextColor(Color.WHITE)
                btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.color_pt))
                btnAction.isEnabled = true
            }
            TaskState.CLAIM -> {
                btnAction.setText(R.string.claim)
                btnAction.setTextColor(Color.WHITE)
                btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.color_pt))
                btnAction.isEnabled = true
            }
            TaskState.DONE -> showDone()
            TaskState.COUNT -> updateCountdown()
            TaskState.WATCH -> showWatch()
            // Shown greyed and disabled, with the accent color moved from the background to the
            // text.
            TaskState.NOT_WATCH -> {
                btnAction.setText(R.string.text_watch_ad)
                btnAction.setTextColor(getColorCompat(R.color.color_pt))
                btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.gray))
                btnAction.isEnabled = false
            }
        }
    }

    fun registerLifecycleObserver() {
        val lifecycleOwner = context as? LifecycleOwner
        // Without a LifecycleOwner context nothing is registered.
        val lifecycle = lifecycleOwner?.lifecycle ?: return
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Adding an observer to an already resumed lifecycle replays onResume at once; this
            // flag ignores that call so only a return after a pause flips the row.
            private var paused = false
            override fun onResume(owner: LifecycleOwner) {
                if (paused) {
                    model?.let {
                        // Switches to CLAIM once and detaches; if model is still null the observer
                        // stays and tries again on the next resume.
                        bindState(it.copyWithStatus(TaskState.CLAIM, 0))
                        lifecycle.removeObserver(this)
                    }
                }
            }
            override fun onPause(owner: LifecycleOwner) {
                paused = true
            }
        })
    }

    fun purchaseSku(sku: String) {
        // Disabled at once, before the insert finishes; showDone() keeps it disabled afterwards.
        btnAction.isEnabled = false
        val record = TransactionRecord().apply {
            type = 3
            coin = 30
            this.sku = sku
        }
        CheckInRecordStore.insert(record) { showDone() }
        // The event is logged right away, without waiting for the insert; SKUs other than these
        // three log nothing.
        when (sku) {
            "first_follow_facebook" -> AnalyticsLogger.logEvent("checkin_follow_fb_success", value = 30.toString())
            "first_follow_tiktok" -> AnalyticsLogger.logEvent("checkin_follow_tt_success", value = 30.toString())
            "first_follow_youtube" -> AnalyticsLogger.logEvent("checkin_follow_youtube_success", value = 30.toString())
        }
    }

    fun showWatch() {
        // Order matters: an index of 10 or more wins over any remaining countdown.
        if ((model?.index ?: 0) >= 10) {
            showDone()
        } else if ((model?.watchCount ?: 0) > 0) {
            updateCountdown()
        } else {
            btnAction.setText(R.string.text_watch_ad)
            btnAction.setTextColor(Color.WHITE)
            btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.color_pt))
            btnAction.isEnabled = true
        }
    }

    fun updateCountdown() {
        if ((model?.index ?: 0) >= 10) {
            showDone()
            return
        }
        // watchCount is used as remaining seconds; at zero or below the row falls back to
        // showWatch(), which only calls back here when the value is positive, so the two never
        // loop.
        val remaining = model?.watchCount ?: 0
        if (remaining <= 0) {
            showWatch()
            return
        }
        // 125 seconds gives 2 and 5, shown as "02:05"; 100 minutes or more widen the first field,
        // so 6000 shows "100:00".
        val minutes = remaining / 60
        val seconds = remaining % 60
        btnAction.text = java.lang.String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds)
        btnAction.setTextColor(Color.WHITE)
        btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.color_pt))
        // A countdown on the daily_est task cannot be tapped; other tasks keep the button live
        // while counting.
        if (model?.iconRes == R.drawable.daily_est) {
            btnAction.isEnabled = false
        } else {
            btnAction.isEnabled = true
        }
    }

    fun showDone() {
        btnAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.daily_done, 0, 0, 0)
        btnAction.text = ""
        // centerCompoundDrawable needs the button's final size; before the first layout, or with a
        // layout pending, it runs after the next layout change instead.
        if (btnAction.isLaidOut() && !btnAction.isLayoutRequested()) {
            btnAction.centerCompoundDrawable()
        } else {
            btnAction.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so the centering runs once, not on every later relayout.
                    v.removeOnLayoutChangeListener(this)
                    btnAction.centerCompoundDrawable()
                }
            })
        }
        btnAction.setRoundedBackground(dpFloat(16), color = getColorCompat(R.color.gray))
        btnAction.isEnabled = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child but the title is measured against the full width.
        for (child in this) {
            if (child != tvTitle) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
        // The title's width is reduced by the icon's width and margins so a long title cannot run
        // under the icon.
        measureChildWithMargins(tvTitle, widthMeasureSpec, getWidthWithMargins(ivIcon), heightMeasureSpec, 0)
        // Height counts only the three stacked text lines; the tip shares the reward line and the
        // button is centered, so neither adds height.
        val contentHeight = getHeightWithMargins(tvTitle) + getHeightWithMargins(tvCoin) + getHeightWithMargins(tvExtraTip)
        setMeasuredDimension(widthMeasureSpec, resolveSize(contentHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centered vertically: a 240 px row and a 90 px icon put its top at 75.
        ivIcon.layoutInGravity((ivIcon.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0, (b - t) / 2 - ivIcon.getHalfHeight(), Gravity.START)
        val rightLimit = getWidthWithMargins(ivIcon)
        tvTitle.layoutInGravity(rightLimit, (tvTitle.layoutParams as? MarginLayoutParams)?.topMargin ?: 0, Gravity.START)
        val rightLimit2 = getWidthWithMargins(ivIcon)
        val bottom = tvTitle.getBottom()
        tvCoin.layoutInGravity(rightLimit2, bottom + ((tvCoin.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START)
        // The tip sits just after the reward text on the same line, its center aligned with the
        // reward's center.
        tvCoinTip.layoutInGravity(
            getWidthWithMargins(ivIcon) + getWidthWithMargins(tvCoin) + ((tvCoinTip.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0),
            tvCoin.getCenterY() - tvCoinTip.getHalfHeight(),
            Gravity.START
        )
        // The extra tip starts right at the reward line's bottom; its own top margin is not added.
        tvExtraTip.layoutInGravity(
            getWidthWithMargins(ivIcon) + ((tvExtraTip.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0),
            tvCoin.getBottom(),
            Gravity.START
        )
        // Centered vertically the same way as the icon.
        btnAction.layoutInGravity(
            (btnAction.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
            (b - t) / 2 - btnAction.getHalfHeight(),
            Gravity.END
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
