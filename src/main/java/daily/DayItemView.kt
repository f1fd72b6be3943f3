/*
 * Draws one day tile: a reward amount, an icon and a day label stacked and centred in a column,
 * with an optional check mark beside them. bindDay sets the texts from the day index and styles
 * the tile as checked, current or upcoming. The icon choice also depends on whether the check mark
 * is visible, which only the caller sets. Measuring sums the three stacked heights, and layout
 * shares the spare width around the check mark when it is shown.
 */
package daily

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.DimenUtils
import app.ui.DrawableUtils
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.getColorCompat
import app.ui.halfHeight
import app.ui.halfWidth
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.widthWithMargins
import app.ui2.ViewStyler
import com.cydetro.movie.R

class DayItemView(
    context: Context,
) : ViewGroup(context) {
    val dayLabel: AppCompatTextView
    val dayIcon: AppCompatImageView
    val checkMark: AppCompatImageView
    val coinsText: AppCompatTextView

    init {
        // -1 is white as an ARGB int, so the tile starts with a white rounded 8dp background.
        DrawableUtils.setRoundedBackground(this, DimenUtils.toPxF(8), 0, null, -1)
        this.coinsText = addTextViewWithDefaults(this, 0, 0, ViewStyler(15), 7)
        this.dayIcon = addImageView(this, 0, 0, ViewStyler(16), 7)
        this.dayLabel = addTextViewWithDefaults(this, 0, 0, ViewStyler(17), 7)
        this.checkMark = addImageView(this, 0, 0, ViewStyler(18), 7)
    }

    /**
     * Checked tiles get the ticked icon. Unchecked tiles get the coins box when the check mark is
     * showing, as on the seventh tile, and an empty check box otherwise.
     */
    private fun setDayIcon(z: Boolean) {
        if (z) {
            this.dayIcon.setImageResource(R.drawable.ic_cloth_coins_box_check_box_checked)
            return
        }

        if (this.checkMark.visibility == View.VISIBLE) {
            this.dayIcon.setImageResource(R.drawable.ic_cloth_coins_box)
        } else {
            this.dayIcon.setImageResource(R.drawable.ic_cloth_coins_box_check_box)
        }
    }

    /**
     * Applies the same colours and icon as a checked tile in bindDay, without setting any texts.
     */
    fun markToday() {
        DrawableUtils.setRoundedBackground(this, DimenUtils.toPxF(8), 0, null, -1)

        val color = getColorCompat(R.color.purple_BB, this)
        this.coinsText.setTextColor(color)

        val isToday = true
        setDayIcon(isToday)
        this.dayLabel.setTextColor(getColorCompat(R.color.purple_BB, this))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var gap = 0
        val checkShown = this.checkMark.visibility == View.VISIBLE
        val dayLabel = this.dayLabel
        val dayIcon = this.dayIcon
        val coinsText = this.coinsText
        if (checkShown) {
            val stacked = arrayOf<View>(coinsText, dayIcon, dayLabel)
            val widest = stacked.maxOf { it.widthWithMargins }
            // Example: a width of 200px, a 40px check mark and a widest stacked view of 60px give
            // a gap of (200 − 100) / 3 = 33px.
            gap = ((right - left - (this.checkMark.widthWithMargins + widest)) / 3)

            this.checkMark.layoutInGravity(gap, ((bottom - top) / 2) - this.checkMark.halfHeight, Gravity.END)
        }

        // The stacked views are centred in the width left of the check mark and gap. With the
        // numbers above the centre is (200 − 40 − 33) / 2 = 63px, so a 50px coins text starts at
        // 38px.
        val coinsLeft = (((((right - left) - this.checkMark.widthWithMargins) - gap) / 2) - coinsText.halfWidth)
        coinsText.layoutInGravity(coinsLeft, ((coinsText.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START)

        val iconLeft = (((((right - left) - this.checkMark.widthWithMargins) - gap) / 2) - dayIcon.halfWidth)
        dayIcon.layoutInGravity(iconLeft, coinsText.bottom + ((dayIcon.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START)

        val labelLeft = ((((right - left) - this.checkMark.widthWithMargins) - gap) / 2) - dayLabel.halfWidth
        dayLabel.layoutInGravity(labelLeft, dayIcon.bottom + (((dayLabel.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)), Gravity.START)
    }

    /**
     * The height is the three stacked views with their margins. The check mark is centred within
     * that height and not added to it.
     */
    override fun onMeasure(i: Int, i2: Int) {
        measureChildren(i, i2)
        val iArrayOf = arrayOf<View>(this.coinsText, this.dayIcon, this.dayLabel)
        var iIntValue = 0
        for (v in iArrayOf) {
            iIntValue += v.heightWithMargins
        }

        setMeasuredDimension(i, resolveSize(iIntValue, i2))
    }

    /**
     * i is the 0-based day and must be 0..6 for DAY_REWARDS; z marks the tile checked and z2 marks
     * it current. A tile that is both takes the checked look, because that branch returns first.
     */
    fun bindDay(i: Int, z: Boolean, z2: Boolean) {
        val string = this.resources.getString(R.string.day_n, i + 1)
        this.dayLabel.text = string

        val dayRewards = DAY_REWARDS
        // Shows the reward with a plus sign; for example, day index 4 gives +15.
        val string2 = String.format("+%d", dayRewards[i])
        this.coinsText.text = string2

        if (z) {
            DrawableUtils.setRoundedBackground(this, DimenUtils.toPxF(8), 0, null, -1)
            this.coinsText.setTextColor(getColorCompat(R.color.purple_BB, this))
            this.dayLabel.setTextColor(getColorCompat(R.color.purple_BB, this))
            setDayIcon(true)
            return
        }

        if (z2) {
            DrawableUtils.setRoundedBackground(this, DimenUtils.toPxF(8), 0, null, getColorCompat(R.color.black_14, this))
            this.coinsText.setTextColor(Color.WHITE)
            this.dayLabel.setTextColor(Color.WHITE)
            setDayIcon(false)
        } else {
            // -16777216 is opaque black as an ARGB int.
            this.coinsText.setTextColor(-16777216)
            setDayIcon(false)
        }
    }

    companion object {
        /**
         * Holds the coins for each day index; the last day, index 6, pays 30.
         */
        @JvmField
        val DAY_REWARDS: Array<Int> = arrayOf(5, 5, 10, 10, 15, 15, 30)
    }

}
