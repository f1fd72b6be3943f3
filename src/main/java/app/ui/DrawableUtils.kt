/*
 * Replaces a view's background with a new drawable: a rounded rectangle with optional stroke and
 * fill, a left-to-right gradient, a theme ripple, or a selected/normal state list. Most of the
 * names here, in the object and as View extensions, end in setRoundBackground, which builds its
 * drawable with roundRectDrawable. Radii and stroke widths are in pixels, so callers convert dp
 * first.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

/**
 * Rounded backgrounds: corner radius in px, an optional stroke and an optional fill. The mask some
 * callers pass marks values left at their defaults; the values passed there are those defaults.
 */
object DrawableUtils {
    @JvmStatic
    @JvmOverloads
    fun setRoundBackground(
        view: View,
        radius: Float,
        strokeWidth: Int = 0,
        strokeColor: Int? = null,
        fillColor: Int? = null,
        @Suppress("UNUSED_PARAMETER") mask: Int = 0,
    ) {
        // Each call makes a fresh drawable, so no two views share one drawable's state.
        view.background = roundRectDrawable(radius, strokeWidth, strokeColor, fillColor)
    }

    @JvmStatic
    fun setRoundedBackground(view: View, radius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, fillColor: Int? = null) =
        setRoundBackground(view, radius, strokeWidth, strokeColor, fillColor)

    @JvmStatic
    fun applyBorder(view: View, radius: Float, strokeWidth: Int, strokeColor: Int?, fillColor: Int?, mask: Int) =
        setRoundBackground(view, radius, strokeWidth, strokeColor, fillColor, mask)

    @JvmStatic
    fun setCompoundDrawable(view: View, radius: Float, strokeWidth: Int, strokeColor: Int?, fillColor: Int?) =
        setRoundBackground(view, radius, strokeWidth, strokeColor, fillColor)

    /** A left-to-right gradient through [colors]. */
    @JvmStatic
    fun applyGradient(view: View, radius: Float, colors: IntArray) {
        // LEFT_RIGHT puts the first color at the left edge, so the daily guide's button runs from
        // its start color to its end color.
        view.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply { cornerRadius = radius }
    }

    @JvmStatic
    fun setGradientBackground(view: View, radius: Float, colors: IntArray) = applyGradient(view, radius, colors)

    /** The theme's ripple on a plain background. */
    @JvmStatic
    fun applyRipple(view: View) = view.setBackgroundResource(view.context.getResourceIdFromAttr(android.R.attr.selectableItemBackground))

    /** The drawable [selectedRes] while the view is selected, [normalRes] otherwise. */
    @JvmStatic
    fun selectorDrawable(view: View, normalRes: Int, selectedRes: Int): Drawable =
        selectorDrawable(view, view.getDrawableCompat(selectedRes), view.getDrawableCompat(normalRes))
}

fun roundRectDrawable(radius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, fillColor: Int? = null) =
    GradientDrawable().apply {
        cornerRadius = radius
        // A stroke is drawn only when a stroke color is given; strokeWidth alone draws nothing.
        if (strokeColor != null) setStroke(strokeWidth, strokeColor)
        // Without a fill color the interior stays unfilled and whatever is behind the view shows
        // through.
        if (fillColor != null) setColor(fillColor)
    }

@Suppress("UNUSED_PARAMETER")
fun selectorDrawable(view: View, selected: Drawable, normal: Drawable): Drawable = StateListDrawable().apply {
    // The order of states matters: a StateListDrawable shows the first entry that matches, and the
    // empty state set matches every state, so it must come after state_selected or the selected
    // drawable would never show.
    addState(intArrayOf(android.R.attr.state_selected), selected)
    addState(intArrayOf(), normal)
}

/**
 * Takes selected then normal, the reverse of DrawableUtils.selectorDrawable, which it calls with
 * the two swapped back.
 */
fun View.selectorDrawable(selectedRes: Int, normalRes: Int): Drawable =
    DrawableUtils.selectorDrawable(this, normalRes, selectedRes)

/** [content] with a translucent white ripple clipped to the same rounded corners. */
@Suppress("UNUSED_PARAMETER")
fun withRipple(content: Drawable, context: Context, radius: Float): Drawable =
    RippleDrawable(ColorStateList.valueOf(Color.argb(0x33, 255, 255, 255)), content, roundRectDrawable(radius, fillColor = Color.WHITE))

fun View.setRipple() = DrawableUtils.applyRipple(this)
/**
 * The borderless ripple may draw past the view's bounds, while the ripple from setRipple stays
 * inside them.
 */
fun View.setRoundRipple() =
    setBackgroundResource(context.getResourceIdFromAttr(android.R.attr.selectableItemBackgroundBorderless))
fun View.resetBackground() { background = null }

fun View.setRoundBackground(radius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, fillColor: Int? = null) =
    DrawableUtils.setRoundBackground(this, radius, strokeWidth, strokeColor, fillColor)
fun View.setRoundedBackground(cornerRadius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, fillColor: Int? = null) =
    DrawableUtils.setRoundBackground(this, cornerRadius, strokeWidth, strokeColor, fillColor)
/**
 * Kotlin prefers the overload that needs no defaults, so a call with a radius and one Int picks
 * this one and reads the Int as a fill color, not a stroke width.
 */
fun View.setRoundedBackground(radius: Float, color: Int) = DrawableUtils.setRoundBackground(this, radius, fillColor = color)
fun View.setStrokeBackground(radius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, fillColor: Int? = null) =
    DrawableUtils.setRoundBackground(this, radius, strokeWidth, strokeColor, fillColor)
/**
 * Gives a stroke only; no fill color is passed, so the interior stays unfilled.
 */
fun View.setFilledBackground(radius: Float, strokeWidth: Int, strokeColor: Int) =
    DrawableUtils.setRoundBackground(this, radius, strokeWidth, strokeColor)
/**
 * Called with no arguments, it gives square corners, no stroke and no fill.
 */
fun View.applyBackground(cornerRadius: Float = 0f, strokeWidth: Int = 0, strokeColor: Int? = null, backgroundColor: Int? = null) =
    DrawableUtils.setRoundBackground(this, cornerRadius, strokeWidth, strokeColor, backgroundColor)
fun View.setShape(radius: Float, strokeWidth: Int = 0, strokeColor: Int? = null, color: Int? = null) =
    DrawableUtils.setRoundBackground(this, radius, strokeWidth, strokeColor, color)
fun View.applyRoundedBackground(radius: Float, color: Int) = DrawableUtils.setRoundBackground(this, radius, fillColor = color)
fun View.roundedBackground(radius: Float, color: Int) = DrawableUtils.setRoundBackground(this, radius, fillColor = color)
fun View.setRoundRectBackground(cornerRadius: Float, backgroundColor: Int) =
    DrawableUtils.setRoundBackground(this, cornerRadius, fillColor = backgroundColor)
fun View.setGradientBackground(radius: Float, colors: IntArray) = DrawableUtils.applyGradient(this, radius, colors)
fun View.setBackgroundColorCompat(colorRes: Int) = setBackgroundColor(getColorCompat(colorRes))
