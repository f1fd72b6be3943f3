/*
 * Draws a section header: a 6dp-wide bar at the start, a title beside it, and under the title an
 * optional pink pill showing a count. bind() sets the title and shows the pill only for a positive
 * count. onMeasure sizes the bar last, forcing its height to the title and pill heights combined
 * so it runs alongside both rows.
 */
package daily

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.ui.addEmptyView
import app.ui.addTextView
import app.ui.dp
import app.ui.dpFloat
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.setTextSizeSp

class TitleBadgeView(context: Context) : ViewGroup(context) {

    /**
     * Width 6dp; its height comes from onMeasure rather than its layout params.
     */
    private val icon = addEmptyView(dp(6), -1) {}
    private val tvTitle = addTextView {
        layoutParams = MarginLayoutParams(-2, -2)
        setTextSizeSp(16)
        setTextColor(0xFF474A4F.toInt())
    }
    private val tvBadge = addTextView {
        layoutParams = MarginLayoutParams(-2, -2).apply {
            setMargins(dp(5), dp(5), dp(5), dp(5))
        }
        setTextSizeSp(11)
        gravity = Gravity.CENTER
        minWidth = dp(20)
        // minWidth holds single digits at a 20dp pill; longer counts grow in width, with 3dp side
        // padding.
        setPadding(dp(3), 0, dp(3), 0)
        setTextColor(0xFFFF859B.toInt())
        background = GradientDrawable().apply {
            cornerRadius = dpFloat(20)
            setColor(0xFFFFE8EE.toInt())
        }
    }

    init {
        layoutParams = MarginLayoutParams(-1, -2)
    }

    fun bind(data: LabelData) {
        tvTitle.setText(data.text)
        val count = data.count
        // Zero or a negative count hides the pill with GONE.
        if (count > 0) {
            tvBadge.visibility = View.VISIBLE
            tvBadge.setText(count.toString())
        } else {
            tvBadge.visibility = View.GONE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(tvTitle, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvBadge, widthMeasureSpec, heightMeasureSpec)
        val totalHeight = getHeightWithMargins(tvTitle) + getHeightWithMargins(tvBadge)
        // EXACTLY forces the bar to this height whatever -1 in its layout params would give.
        val totalHeightSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        measureChild(icon, widthMeasureSpec, totalHeightSpec)
        setMeasuredDimension(widthMeasureSpec, resolveSize(totalHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        icon.layoutAtStart(0, 0)
        val rightLimit = getWidthWithMargins(icon) + ((tvTitle.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
        tvTitle.layoutInGravity(rightLimit, 0, Gravity.START)
        // Only a visible pill is placed; a hidden one is skipped.
        if (tvBadge.visibility == View.VISIBLE) {
            // With its 5dp left and top margins, the pill sits 5dp past the bar and 5dp below the
            // title.
            val rightLimit2 = getWidthWithMargins(icon) + ((tvBadge.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
            val bottom = tvTitle.bottom + ((tvBadge.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
            tvBadge.layoutInGravity(rightLimit2, bottom, Gravity.START)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
