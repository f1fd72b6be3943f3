/*
 * Sets margins, padding, text weight and compound drawables on views, all in pixels. Every margin
 * call, whatever its name, ends in updateMargins, which edits the view's MarginLayoutParams and
 * assigns them back. Omitted margins default to the view's current values, read at call time, so
 * only the given sides change. The last lines give view sizes plus margins under distinct Java
 * names.
 */
package app.ui

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop

/**
 * Margins, padding and text weight. A margin left out keeps its current value; callers that pass
 * every value can mark the ones left out in [mask] (bit 0 left, 1 top, 2 right, 3 bottom).
 */
object LayoutHelper {
    @JvmStatic
    @JvmOverloads
    fun updateMargins(
        view: View,
        left: Int = view.marginLeft,
        top: Int = view.marginTop,
        right: Int = view.marginRight,
        bottom: Int = view.marginBottom,
        mask: Int = 0,
    ) {
        // Views without margin-capable params, e.g. before any layoutParams are set, are left
        // unchanged without error.
        val params = view.layoutParams as? MarginLayoutParams ?: return
        // A set mask bit keeps the current margin over the argument: mask 5 (bits 0 and 2) keeps
        // left and right and takes top and bottom from the call.
        params.setMargins(
            if (mask and 1 == 0) left else params.leftMargin,
            if (mask and 2 == 0) top else params.topMargin,
            if (mask and 4 == 0) right else params.rightMargin,
            if (mask and 8 == 0) bottom else params.bottomMargin,
        )
        // Assigning the params back makes the view request a new layout; editing them in place
        // alone would not.
        view.layoutParams = params
    }

    @JvmStatic
    @JvmOverloads
    fun setMargins(
        view: View,
        left: Int = view.marginLeft,
        top: Int = view.marginTop,
        right: Int = view.marginRight,
        bottom: Int = view.marginBottom,
        mask: Int = 0,
    ) = updateMargins(view, left, top, right, bottom, mask)

    /**
     * Changes only the margins, as the other names here do.
     */
    @JvmStatic
    fun setLayoutParams(view: View, left: Int, top: Int, right: Int, bottom: Int, mask: Int) =
        updateMargins(view, left, top, right, bottom, mask)

    @JvmStatic
    fun applyLayout(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        updateMargins(view, left, top, right, bottom)

    @JvmStatic
    fun layoutWithMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        updateMargins(view, left, top, right, bottom)

    /** Weight 100..1000 as in CSS, e.g. 600 is semibold; the family and style stay. */
    @JvmStatic
    fun setFontWeight(textView: TextView, weight: Int) {
        // Typeface.create with a weight needs API 28 or later; italic is kept from the current
        // typeface, and a view without a typeface is treated as upright.
        textView.typeface = Typeface.create(textView.typeface, weight, textView.typeface?.isItalic == true)
    }

    @JvmStatic
    fun setTextWeight(textView: TextView, weight: Int) = setFontWeight(textView, weight)

    /** The drawable goes before the text, scaled to size x size. */
    @JvmStatic
    fun setDrawableStart(textView: TextView, drawableRes: Int, size: Int) {
        // size is in pixels; the bounds must be set here because setCompoundDrawablesRelative
        // draws with the bounds it is given.
        val drawable = ContextCompat.getDrawable(textView.context, drawableRes)?.apply { setBounds(0, 0, size, size) }
        // Start is the left side in left-to-right layouts and the right side in right-to-left
        // ones; the other three drawables are cleared.
        textView.setCompoundDrawablesRelative(drawable, null, null, null)
    }

    @JvmStatic
    fun setBackgroundWithPadding(textView: TextView, backgroundRes: Int, padding: Int) {
        // The padding is set after the background, because setting a background whose drawable has
        // its own padding resets the view's padding.
        textView.setBackgroundResource(backgroundRes)
        textView.setPadding(padding, padding, padding, padding)
    }
}

fun View.setMargins(
    left: Int = marginLeft,
    top: Int = marginTop,
    right: Int = marginRight,
    bottom: Int = marginBottom,
) = LayoutHelper.updateMargins(this, left, top, right, bottom)

fun View.updateMargins(
    left: Int = marginLeft,
    top: Int = marginTop,
    right: Int = marginRight,
    bottom: Int = marginBottom,
) = LayoutHelper.updateMargins(this, left, top, right, bottom)

fun View.applyMargins(
    left: Int = marginLeft,
    top: Int = marginTop,
    right: Int = marginRight,
    bottom: Int = marginBottom,
) = LayoutHelper.updateMargins(this, left, top, right, bottom)

/**
 * The values are used as pixels, exactly as given; nothing here converts dp.
 */
fun View.setMarginsDp(left: Int, top: Int, right: Int, bottom: Int) =
    LayoutHelper.updateMargins(this, left, top, right, bottom)

/**
 * The bottom margin keeps its current value.
 */
fun View.applyMarginsDimenAwareBatchSetup(left: Int, top: Int, right: Int) =
    LayoutHelper.updateMargins(this, left, top, right)

/** Padding left out keeps its current value. */
fun View.setPaddingDp(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom,
) = setPadding(left, top, right, bottom)

fun View.setPaddings(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

fun TextView.setFontWeight(weight: Int) = LayoutHelper.setFontWeight(this, weight)
fun TextView.applyFontWeight(weight: Int) = LayoutHelper.setFontWeight(this, weight)
fun TextView.applyMediumStyle(weight: Int) = LayoutHelper.setFontWeight(this, weight)
fun setTextWeight(textView: TextView, weight: Int) = LayoutHelper.setFontWeight(textView, weight)

fun TextView.setTextSizeSp(size: Number) = setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, size.toFloat())
fun TextView.setTextColorCompat(colorRes: Int) = setTextColor(getColorCompat(colorRes))

/** The icon goes before the text, [padding] away from it. */
fun TextView.setIconWithPadding(iconRes: Int, padding: Int) {
    // Unlike setDrawableStart, the icon keeps its own intrinsic size.
    setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
    compoundDrawablePadding = padding
}

// Layout in parent coordinates, for callers that pass the view first.
@JvmName("layoutViewInGravity")
fun layoutInGravity(view: View, horizontal: Int = 0, top: Int = 0, gravity: Int = Gravity.CENTER_HORIZONTAL) =
    view.layoutInGravity(horizontal, top, gravity)

@JvmName("layoutViewAtStart")
fun layoutAtStart(view: View, x: Int = 0, yPrevious: Int = 0) = view.layoutAtStart(x, yPrevious)

/**
 * Each JvmName gives these getters and functions distinct Java names, since the property
 * heightWithMargins and the function getHeightWithMargins() would otherwise both compile to the
 * same static method in this file's class.
 */
val View.heightWithMargins: Int @JvmName("heightWithMarginsOf") get() = getHeightWithMargins(this)
val View.widthWithMargins: Int @JvmName("widthWithMarginsOf") get() = getWidthWithMargins(this)
@JvmName("heightWithMarginsOfView") fun View.getHeightWithMargins(): Int = getHeightWithMargins(this)
@JvmName("widthWithMarginsOfView") fun View.getWidthWithMargins(): Int = getWidthWithMargins(this)
/**
 * measuredHeight is set by measure, so this works in onMeasure, before layout has given height a
 * value.
 */
val View.measuredHeightWithMargins: Int get() = measuredHeight + getVerticalMargins()
val View.measuredWidthWithMargins: Int get() = measuredWidth + getHorizontalMargins()
@JvmName("halfHeightOf") fun View.getHalfHeight(): Int = halfHeight
@JvmName("halfWidthOf") fun View.getHalfWidth(): Int = halfWidth
@JvmName("centerYOf") fun View.getCenterY(): Int = centerY
@JvmName("textWeightOf") fun TextView.setTextWeight(weight: Int) = LayoutHelper.setFontWeight(this, weight)
/**
 * Pixels, applied to the four sides exactly as given.
 */
fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setPadding(left, top, right, bottom)
val View.getHeightWithMargins: Int @JvmName("heightWithMarginsProperty") get() = getHeightWithMargins(this)
val View.getWidthWithMargins: Int @JvmName("widthWithMarginsProperty") get() = getWidthWithMargins(this)
