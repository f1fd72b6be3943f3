/*
 * A full-size ViewGroup with one centered, secondary-colored text label that can carry a string
 * and an icon. Layout centers the label horizontally and places it 30% of the way down the height
 * the label leaves free.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getColorCompat
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.setIconWithPadding
import com.cydetro.movie.R

class LabelView(context: Context) : ViewGroup(context) {
    val label = addTextViewWithDefaults(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {
        textSize = 12f
        setTextColor(getColorCompat(R.color.text_secondary, this))
        setPadding(40.dp, 0, 40.dp, 0)
        setLineSpacing(0f, 1.2f)
        gravity = Gravity.CENTER
    }

    init {
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Sets both the label's text and its icon, with 12dp between the icon and the text.
     */
    fun setLabelText(@StringRes stringRes: Int, iconRes: Int) {
        label.setText(stringRes)
        label.setIconWithPadding(iconRes, 12.dp)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * With a 1000px-tall view and a 100px label, the top offset is (1000 - 100) * 0.3 = 270px.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Place the label at 30% of the free vertical space
        label.layoutInGravity(0, ((b - t - label.heightWithMargins) * 0.3).toInt(), Gravity.CENTER_HORIZONTAL)
    }
}
