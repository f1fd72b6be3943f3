/*
 * Builds the daily check-in card: a title, seven day tiles in a four-then-three grid and an action
 * button, drawn over a banner drawable that also shows the bonus balance. setTransactionRecords
 * turns stored transactions into currentDay and todayChecked, then rebinds every tile, the title
 * and the button from them. CheckInLambda reads the same two fields when the button is tapped.
 * onMeasure sizes the tiles from the available width before onLayout places them. The bonus flow
 * is collected while the view's lifecycle is at least started.
 */
package daily

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.datastore.bonusFlow
import app.ui.DimenUtils
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.addTextViewWithDefaults
import app.ui.getColorCompat
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.widthWithMargins
import app.ui2.ClockSync
import app.ui2.ViewStyler
import app.ui2.formatNonNegative
import com.cydetro.movie.R
import com.cydetro.movie.room.TransactionRecord
import kotlinx.coroutines.launch
import view.BaseLifecycleViewGroup

class CheckInLayout(
    context: Context,
) : BaseLifecycleViewGroup(context) {
    /**
     * Kept as its own type so the bonus collector can set the banner's text, position and shader.
     */
    @JvmField
    val background: CheckinBannerDrawable
    val titleView: AppCompatTextView
    val dayViews: Array<DayItemView>
    val actionButton: AppCompatTextView
    /**
     * Horizontal gap between tiles. onMeasure lowers it to 8dp on narrow widths, and nothing
     * raises it again.
     */
    var itemSpacing: Int = DimenUtils.toPx(16)
    /**
     * Index 0..6 of today's tile in the streak. setTransactionRecords sets it, and CheckInLambda
     * uses it to pick the reward and sku.
     */
    var currentDay = 0
    var todayChecked = false

    init {
        // Takes the full parent width, while the height comes from onMeasure.
        this.layoutParams = MarginLayoutParams(-1, -2)
        val drawable = CheckinBannerDrawable(context)
        setBackground(drawable)
        this.background = drawable
        // The top padding clears the drawable's bottom bar plus 16dp, so the title starts below
        // it.
        setPadding(
            DimenUtils.toPx(36),
            drawable.getBottomBarHeight() + DimenUtils.toPx(16),
            DimenUtils.toPx(36),
            DimenUtils.toPx(16),
        )
        this.titleView = addTextViewWithDefaults(this, -2, -2, ViewStyler(14))
        // Children are added in the order title, seven tiles, button. Every tile gets a 12dp top
        // margin that onLayout and onMeasure include.
        this.dayViews =
            Array(7) { _ ->
                DayItemView(this.context).apply {
                    layoutParams =
                        MarginLayoutParams(
                            -2,
                            -2,
                        )
                    LayoutHelper.setMargins(this@apply, top = DimenUtils.toPx(12))
                    this@CheckInLayout.addView(this@apply)
                }
            }
        this.actionButton =
            addTextViewWithDefaults(
                this,
                -1,
                DimenUtils.toPx(48),
                CheckInLambda(this, context, 0),
            )
        // The seventh tile always shows its check mark and the coins-box icon. DayItemView keeps
        // that icon while the tile is unchecked and makes room for the mark in its layout.
        this.dayViews[6].checkMark.visibility = View.VISIBLE
        this.dayViews[6].dayIcon.setImageResource(R.drawable.ic_cloth_coins_box)
        lifecycleScope.launch {
            bonusFlow(this@CheckInLayout)
                .flowWithLifecycle(lifecycle)
                .collect { bonus ->
                    val drawable = background
                    // A null bonus shows as 0. The text starts 6dp past the icon, and the shader
                    // spans exactly the measured text, so the gradient runs from its first
                    // character to its last.
                    drawable.text = (bonus ?: 0).formatNonNegative()
                    drawable.textX = drawable.paddingStart + drawable.icon.intrinsicWidth + DimenUtils.toPx(6)
                    val paint = drawable.textPaint
                    val textRight = paint.measureText(drawable.text) + drawable.textX
                    paint.shader = LinearGradient(drawable.textX, 0f, textRight, 0f, drawable.colors, null, Shader.TileMode.CLAMP)
                    drawable.invalidateSelf()
                }
        }
    }

    /**
     * Places the title centred at the top, tiles 0..3 in the first row and 4..6 in the second,
     * then the button centred below. Tile 6 is two columns wide, so both rows fill four columns.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        val paddingTop = paddingTop
        this.titleView.layoutInGravity(0, paddingTop, Gravity.CENTER_HORIZONTAL)

        var tileLeft = paddingLeft

        var rowTop =
            this.titleView.bottom + ((titleView.getLayoutParams() as? MarginLayoutParams)?.bottomMargin ?: 0)

        for ((index, view) in dayViews.withIndex()) {
            // The fifth day starts the second row
            if (index == 4) {
                tileLeft = this.paddingLeft
                // The second row starts at the first tile's bottom edge, and the top margin added
                // below supplies the gap.
                rowTop = this.dayViews[0].bottom
            }

            val marginLeft = ((view.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
            val marginTop = ((view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
            view.layoutInGravity(tileLeft + marginLeft, rowTop + marginTop, Gravity.START)
            tileLeft += view.widthWithMargins + this.itemSpacing
        }

        // The button goes below the second row, offset by its own top margin.
        rowTop = this.dayViews[4].bottom
        this.actionButton.layoutInGravity(0, rowTop + ((actionButton.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.CENTER_HORIZONTAL)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        var extraWidthDp = 0
        // This is the width of one column when four tiles and three gaps share the space inside
        // the padding.
        val columnWidth = (size - (paddingEnd + paddingStart) - (this.itemSpacing * 3)) / 4

        // Example: a 360dp width minus 72dp of padding and three 16dp gaps leaves 60dp columns.
        // That is under 64dp, so the gap drops to 8dp and tiles widen by 6dp to 66dp, filling 4×66
        // + 3×8 = 288dp exactly. A later pass gets 66dp directly with the 8dp gap.
        if (columnWidth < DimenUtils.toPx(64)) {
            this.itemSpacing = DimenUtils.toPx(8)
            extraWidthDp = 6
        } else {
            extraWidthDp = 0
        }

        val tileWidth = columnWidth + DimenUtils.toPx(extraWidthDp)
        val days = this.dayViews
        val length = days.size
        var index = 0
        while (index < length) {
            days[index].layoutParams.width = tileWidth
            index++
        }

        // The last day spans two columns
        this.dayViews[6].layoutParams.width = (tileWidth * 2) + this.itemSpacing
        // Children are measured only after their widths are set, so each tile lays out its
        // contents at the new width.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val verticalPadding = paddingBottom + paddingTop
        // One tile stands for each row, so the tiles in a row are taken to share its height.
        val rowViews = arrayOf<View>(this.titleView, this.dayViews[0], this.dayViews[4], this.actionButton)
        var rowsHeight = 0
        for (rowView in rowViews) {
            rowsHeight += rowView.heightWithMargins
        }

        // The height covers the padding plus the four stacked rows, resolved against the parent's
        // height spec.
        setMeasuredDimension(widthMeasureSpec, resolveSize(verticalPadding + rowsHeight, heightMeasureSpec))
    }

    fun setTransactionRecords(list: List<TransactionRecord>) {
        // Both the regular and the seventh-day sku start with this prefix. The list is newest
        // first, so the first seven are the latest.
        val checkIns = list.filter { transactionRecord ->
            transactionRecord.sku?.startsWith("daily_check_in") == true
        }.take(DEFAULT_DAY)
        // This is the day number from server time at 86400000 ms per day, and record times are
        // divided the same way.
        val today = ClockSync.currentServerTime() / 86400000L
        val iterator = checkIns.iterator()
        var streak = 0
        // Example: today is day 100 and records fall on days 99, 98 and 97, giving streak 3, so
        // tile index 3 is today. Today's own record differs by 0 and is skipped. If yesterday's
        // record was the seventh-day sku, the loop breaks at streak 0 and the cycle starts again.
        while (true) {
            if (iterator.hasNext()) {
                val next = iterator.next()
                // A record counts only when it lies exactly streak + 1 days before today. Records
                // that don't match are skipped, and a seventh-day record at that point ends the count.
                if ((today - (next.time / 86400000L)).toInt() == streak + 1) {
                    if (next.sku != "daily_check_in_7") {
                        streak++
                    } else {
                        break
                    }
                }
            } else {
                // Seven counted days would index past DAY_REWARDS and dayViews, so the count
                // restarts at 0.
                if (streak >= DEFAULT_DAY) {
                    streak = 0
                }
                break
            }
        }
        this.currentDay = streak
        val dayNow = ClockSync.currentServerTime() / 86400000L
        // Today's own record does not add to the streak. It only marks the current tile checked
        // and disables the button.
        this.todayChecked = checkIns.any { transactionRecord ->
            dayNow == transactionRecord.time / 86400000L
        }
        val length = this.dayViews.size
        var checkedCount = 0
        for (day in 0..<length) {
            val view = this.dayViews[day]
            // Earlier tiles are checked. The current tile is highlighted, and checked only once
            // today is done. checkedCount counts the checked tiles for the title.
            if ((day < this.currentDay)) {
                checkedCount++
                view.bindDay(day, true, false)
            } else if ((day == this.currentDay)) {
                if (this.todayChecked) {
                    checkedCount++
                }
                view.bindDay(day, this.todayChecked, true)
            } else {
                view.bindDay(day, false, false)
            }
        }
        // Once today is checked, the button is disabled and grey. Otherwise it gets the same
        // gradient CheckInLambda gives it at creation.
        val canCheckIn = !this.todayChecked
        this.actionButton.isEnabled = canCheckIn
        if (this.todayChecked) {
            actionButton.setText(R.string.already_checked_in)
            DrawableUtils.setRoundedBackground(this.actionButton, DimenUtils.toPxF(24), 0, null, getColorCompat(R.color.black_33, this))
        } else {
            actionButton.setText(R.string.check_in_now)
            DrawableUtils.setGradientBackground(
                this.actionButton,
                DimenUtils.toPxF(24),
                intArrayOf(
                    getColorCompat(R.color.check_in_gradient_start, this),
                    getColorCompat(R.color.check_in_gradient_end, this),
                ),
            )
        }
        // Zero or one checked tiles use checked_in_days, and two or more use checked_in_days_2,
        // both formatted with the count.
        if (checkedCount <= 1) {
            titleView.setText(
                this.resources.getString(R.string.checked_in_days, checkedCount)
            )
        } else {
            titleView.setText(
                this.resources.getString(R.string.checked_in_days_2, checkedCount)
            )
        }
    }

    companion object {
        /**
         * Matches the seven tiles and the seven DAY_REWARDS entries; setTransactionRecords reads
         * at most this many records.
         */
        const val DEFAULT_DAY: Int = 7
    }

}
