/*
 * View helpers for resource lookups, manual placement by gravity with RTL mirroring, spreading
 * spare height over margins, window-inset hookups and factories that add configured children. The
 * inset helpers route through applyWindowInsets, which snapshots the current padding and margins,
 * installs an InsetsListener carrying an applier, and asks for insets now or, through
 * AttachInsetsRequester, on attach. Each factory sets MarginLayoutParams and any default scale
 * type or layout manager before running the caller's block, so the block can override them, and
 * only then adds the child. The parent-first and mask overloads at the end forward to these
 * factories.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowInsets
import android.widget.ImageView.ScaleType
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.roundToInt

fun View.getStringCompat(@StringRes id: Int): String {
    return resources.getString(id)
}


/**
 * Shifts the left compound drawable so drawable and first text line sit centred together; it needs
 * a laid-out TextView, since it reads layout and measuredWidth. Example: width 300, text 100,
 * drawable 24 plus padding 8 gives offset (300 - 100 - 32) / 2 = 84. Each call offsets the bounds
 * again.
 */
fun TextView.centerCompoundDrawable() {
    val drawable = compoundDrawables[0] ?: return
    val compoundWidth = (drawable.intrinsicWidth + compoundDrawablePadding)
    val textWidth = layout.getLineWidth(0)
    val offset = (measuredWidth - textWidth - compoundWidth).toInt() / 2
    drawable.bounds.offset(offset, 0)
}

fun View.getColorCompat(id: Int): Int = ContextCompat.getColor(context, id)

/**
 * The non-null assertion turns a null result into a NullPointerException rather than returning
 * null.
 */
fun View.getDrawableCompat(id: Int): Drawable {
    return ContextCompat.getDrawable(context, id)!!
}

/**
 * Views whose layout params are not MarginLayoutParams count as having no margins.
 */
fun View.getVerticalMargins(): Int {
    return ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
            ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
}

/**
 * Integer division truncates, so a measured height of 101 gives 50.
 */
val View.halfHeight
    get() = measuredHeight / 2

val View.halfWidth
    get() = measuredWidth / 2

/**
 * Uses the laid-out top and bottom in parent coordinates, unlike halfHeight, which uses only the
 * measured size.
 */
val View.centerY: Int get() = (bottom + top) / 2

/**
 * Uses start and end margins, so the sum is the same in either layout direction.
 */
fun View.getHorizontalMargins(): Int =
    ((layoutParams as? MarginLayoutParams)?.marginStart ?: 0) +
            ((layoutParams as? MarginLayoutParams)?.marginEnd ?: 0)

/**
 * Places the view at its measured size; x and y are offsets from the parent's leading edge and
 * top. Gravity is compared by equality, so combined flags such as CENTER_HORIZONTAL with TOP fall
 * to the last branch. Views that are not VISIBLE are not laid out at all. Without a ViewGroup
 * parent the parent size reads as 0.
 */
fun View.layoutInGravity(x: Int, y: Int, gravity: Int) {
    when {
        visibility != View.VISIBLE -> return

        gravity == Gravity.CENTER_HORIZONTAL -> {
            val parentWidth = (parent as? ViewGroup)?.measuredWidth ?: 0
            // Example: parent 400, view 100 gives left 150; y is kept and x is ignored.
            val newX = (parentWidth - measuredWidth) / 2

            layout(newX, y, newX + measuredWidth, y + measuredHeight)
        }

        gravity == Gravity.CENTER_VERTICAL -> {
            val parentHeight = (parent as? ViewGroup)?.measuredHeight ?: 0
            val newY = (parentHeight - measuredHeight) / 2

            layout(x, newY, x + measuredWidth, newY + measuredHeight)
        }

        gravity == Gravity.CENTER -> {
            val parentWidth = (parent as? ViewGroup)?.measuredWidth ?: 0
            val parentHeight = (parent as? ViewGroup)?.measuredHeight ?: 0

            val newX = (parentWidth - measuredWidth) / 2
            val newY = (parentHeight - measuredHeight) / 2

            layout(newX, newY, newX + measuredWidth, newY + measuredHeight)
        }

        else -> {
            // True means x is measured from the right edge: START in RTL, or any other gravity in
            // LTR.
            val rtlCheck = if (gravity == Gravity.START) isRtl() else isRtl().not()

            when (rtlCheck) {
                false -> layout(x, y, x + measuredWidth, y + measuredHeight)

                else -> {
                    val parentWidth = (parent as? ViewGroup)?.measuredWidth ?: 0

                    // Mirrors x: parent 400, x 16 and width 100 give left 284 and right 384.
                    layout(
                        parentWidth - x - measuredWidth,
                        y,
                        parentWidth - x,
                        y + measuredHeight,
                    )
                }
            }
        }
    }
}

fun View.layoutAtStart(x: Int, y: Int) = layoutInGravity(x, y, Gravity.START)

// Scales the vertical margins of the views so that they fill the remaining height.
fun ViewGroup.distributeVerticalSpace(views: Sequence<View> = children) {
    // Children are read from the sequence several times, so it must yield the same views each
    // pass. Example: height 500 with children 300 leaves 200; margins totalling 100 give ratio 2,
    // so a top margin of 10 becomes 20.
    val spaceAvailable = measuredHeight - views.sumOf { it.measuredHeight }
    val totalMargins = views.sumOf { it.getVerticalMargins() }

    // A margin total of 0 would divide by zero, and an exact fit leaves nothing to rescale.
    if (totalMargins == 0 || spaceAvailable == totalMargins) {
        return
    }

    val spacesRatio = spaceAvailable * 1f / totalMargins

    for (it in views) {
        // Only the top and bottom margins are scaled; left and right are passed through unchanged,
        // and rounding each margin separately can leave the total off by a few pixels.
        LayoutHelper.layoutWithMargins(
            it,
            (it.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
            (((it.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) * spacesRatio).roundToInt(),
            (it.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
            (((it.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) * spacesRatio).roundToInt()
        )
    }
}


/**
 * Reads the configuration's direction, so a layoutDirection set on this view or its parents is not
 * considered.
 */
fun View.isRtl(): Boolean =
    context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL


// Bit 2 leaves out the top inset, bit 8 the bottom inset.
fun View.applyMarginInsets(applyFlags: Int) {
    // Example: flags 0 apply both insets, 2 applies only the bottom, 10 applies neither.
    val applyTop = (applyFlags and 2) == 0
    val applyBottom = (applyFlags and 8) == 0


    applyWindowInsets(MarginInsetsApplier(applyTop, applyBottom))
}

/**
 * The padding is set first so that applyWindowInsets captures these values as the base to which
 * the bottom inset is added; the defaults keep the current padding.
 */
fun View.applyPaddingInsets(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
    applyWindowInsets(PaddingInsetsApplier())

}

/**
 * Padding and margins are captured once, here, so later changes to them are overwritten on the
 * next dispatch. Layout params must already be MarginLayoutParams, otherwise this throws
 * IllegalArgumentException, and the new listener replaces any the view had.
 */
fun View.applyWindowInsets(block: (View, WindowInsets, Padding, Margin) -> Unit) {
    val padding = Padding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val margin =
        (layoutParams as? MarginLayoutParams)?.let {
            Margin(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin)
        }
            ?: throw IllegalArgumentException("Invalid view layout params $this")


    setOnApplyWindowInsetsListener(InsetsListener(block, padding, margin))
    when {
        // Each call on a detached view adds another AttachInsetsRequester; each one removes itself
        // after it fires.
        isAttachedToWindow -> requestApplyInsets()
        else -> addOnAttachStateChangeListener(AttachInsetsRequester())
    }
}

/**
 * Resolving references yields the final resource; resourceId stays 0 when the attribute is not
 * found in the theme.
 */
fun Context.getResourceIdFromAttr(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

/**
 * CENTER scale type and wrap-content params are set before the configurator, so it can override
 * them; the view is always added to the parent.
 */
fun ViewGroup.addImageView(
    width: Int = MarginLayoutParams.WRAP_CONTENT,
    height: Int = MarginLayoutParams.WRAP_CONTENT,
    configurator: AppCompatImageView.() -> Any? = {}
): AppCompatImageView {

    val imageView = AppCompatImageView(context)
    imageView.layoutParams = MarginLayoutParams(width, height)
    imageView.apply {

        scaleType = ScaleType.CENTER
    }

    imageView.apply { configurator() }
    addView(imageView)
    return imageView
}

/**
 * The size has no default, and the block runs before the bar is added.
 */
fun ViewGroup.addProgressBar(
    width: Int,
    height: Int,
    block: ProgressBar.() -> Any?
): ProgressBar {
    val progressBar = ProgressBar(context)

    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    progressBar.layoutParams = layoutParams

    progressBar.apply { block() }
    addView(progressBar)
    return progressBar
}

/**
 * A vertical, non-reversed LinearLayoutManager is installed before the block, so the block may
 * replace it. With addToLayout false the view is returned without a parent, for the caller to add.
 */
fun ViewGroup.addRecyclerView(
    width: Int = MarginLayoutParams.MATCH_PARENT,
    height: Int = MarginLayoutParams.MATCH_PARENT,
    addToLayout: Boolean = true,
    block: RecyclerView.() -> Any?
): RecyclerView {
    val recyclerView = RecyclerView(context)

    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    recyclerView.layoutParams = layoutParams
    recyclerView.layoutManager =
        LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
    recyclerView.apply { block() }

    if (addToLayout) {
        addView(recyclerView)
    }

    return recyclerView
}

/**
 * With addToLayout false the text view is returned without a parent.
 */
fun ViewGroup.addTextView(
    width: Int = MarginLayoutParams.WRAP_CONTENT,
    height: Int = MarginLayoutParams.WRAP_CONTENT,
    addToLayout: Boolean = true,
    block: AppCompatTextView.() -> Any?
): AppCompatTextView {
    val textView = AppCompatTextView(context)

    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    textView.layoutParams = layoutParams

    textView.apply { block() }

    if (addToLayout) {
        addView(textView)
    }
    return textView
}

/**
 * Adds a plain View at the given size, for example as a spacer.
 */
fun ViewGroup.addEmptyView(
    width: Int,
    height: Int,
    block: View.() -> Any? = {}
): View {
    val view = View(context)
    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    view.layoutParams = layoutParams
    view.apply { block() }
    addView(view)
    return view
}

/**
 * CENTER scale type is set before the configurator, so it can override it.
 */
fun ViewGroup.addShapeableImageView(
    width: Int,
    height: Int,
    configurator: ShapeableImageView.() -> Any? = {}
): ShapeableImageView {
    val shapeableImageView = ShapeableImageView(context)

    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    shapeableImageView.layoutParams = layoutParams
    shapeableImageView.scaleType = ScaleType.CENTER

    shapeableImageView.apply { configurator() }
    addView(shapeableImageView)
    return shapeableImageView
}

/**
 * With addToLayout false the pager is returned without a parent.
 */
fun ViewGroup.addViewPager(
    width: Int = MarginLayoutParams.MATCH_PARENT,
    height: Int = MarginLayoutParams.MATCH_PARENT,
    addToLayout: Boolean = true,
    block: ViewPager2.() -> Any?
): ViewPager2 {
    val viewPager2 = ViewPager2(context)

    val layoutParams = MarginLayoutParams(
        width,
        height
    )
    viewPager2.layoutParams = layoutParams

    viewPager2.apply { block() }
    if (addToLayout) {
        addView(viewPager2)
    }
    return viewPager2
}

/**
 * Returns 0 for null, for a view with no parent or for a GONE one; an INVISIBLE view still counts.
 * Example: measured 48 with margins 8 and 8 gives 64.
 */
fun getHeightWithMargins(listRtl: View?): Int {
    return listRtl?.let {
        if (it.parent != null && it.visibility != View.GONE) {
            it.getVerticalMargins() + it.measuredHeight
        } else {
            0
        }
    } ?: 0
}

/**
 * Same rules as getHeightWithMargins, using start and end margins with the measured width.
 */
fun getWidthWithMargins(view: View?): Int {
    return view?.let {
        if (it.parent != null && it.visibility != View.GONE) {
            it.getHorizontalMargins() + it.measuredWidth
        } else {
            0
        }
    } ?: 0
}

/**
 * Base values in pixels that the inset appliers start from on every dispatch.
 */
data class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int)

data class Margin(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Asks for the insets again once the view is attached, since a detached view gets none. */
internal class AttachInsetsRequester : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first makes it fire only once, so a later re-attach does not request
        // insets again.
        v.removeOnAttachStateChangeListener(this)
        v.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(v: View) = Unit
}

/**
 * The value is passed through as applyFlags, so its bits exclude insets as in the extension.
 */
fun applyMarginInsets(horizontal: Int, view: View) = view.applyMarginInsets(horizontal)

fun Context.getThemeResourceId(attr: Int): Int = getResourceIdFromAttr(attr)

// The resource id first and the view second.
fun getColorCompat(id: Int, view: View): Int = view.getColorCompat(id)
fun getStringCompat(id: Int, view: View): String = view.getStringCompat(id)
fun getDrawableCompat(id: Int, view: View): Drawable = view.getDrawableCompat(id)
/**
 * JvmName avoids a clash, since the receiver form also compiles to getColorCompat(int, View).
 */
@JvmName("colorOfRes") fun Int.getColorCompat(view: View): Int = view.getColorCompat(this)
@JvmName("stringOfRes") fun Int.getStringCompat(view: View): String = view.getStringCompat(this)

/*
 * The forms below take the parent first. A set bit in mask means the value passed for it is a
 * placeholder and the default is used: bit 0 width, bit 1 height, bit 2 adding to the parent.
 */
fun ViewGroup.addTextViewWithDefaults(
    width: Int = MarginLayoutParams.WRAP_CONTENT,
    height: Int = MarginLayoutParams.WRAP_CONTENT,
    configurator: AppCompatTextView.() -> Any? = {},
): AppCompatTextView = // a size of 0 stands for the default, as decompiled default-argument calls pass it
    addTextView(if (width == 0) MarginLayoutParams.WRAP_CONTENT else width, if (height == 0) MarginLayoutParams.WRAP_CONTENT else height, true, configurator)

// A lone configurator, as some callers pass it without sizes.
@JvmName("addTextViewConfigured")
fun ViewGroup.addTextViewWithDefaults(configurator: AppCompatTextView.() -> Any?): AppCompatTextView =
    addTextViewWithDefaults(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT, configurator)

/**
 * Without sizes the view wraps its content both ways.
 */
@JvmName("addImageViewConfigured")
fun ViewGroup.addImageView(configurator: AppCompatImageView.() -> Any?): AppCompatImageView =
    addImageView(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT, configurator)

/**
 * JvmName avoids a clash with the extension addTextViewWithDefaults(width, height, configurator),
 * whose static form has the same JVM signature. Sizes are passed through unchanged, so 0 here
 * gives a zero size and not wrap-content.
 */
@JvmName("addTextViewTo")
fun addTextViewWithDefaults(
    parent: ViewGroup,
    width: Int = MarginLayoutParams.WRAP_CONTENT,
    height: Int = MarginLayoutParams.WRAP_CONTENT,
    configurator: AppCompatTextView.() -> Any? = {},
): AppCompatTextView = parent.addTextView(width, height, true, configurator)

/**
 * Example: mask 3 makes both sizes WRAP_CONTENT whatever was passed; bit value 4 is not read, and
 * the view is always added.
 */
fun addTextViewWithDefaults(
    parent: ViewGroup,
    width: Int,
    height: Int,
    configurator: AppCompatTextView.() -> Any?,
    mask: Int,
): AppCompatTextView = addTextViewWithDefaults(
    parent,
    if (mask and 1 == 0) width else MarginLayoutParams.WRAP_CONTENT,
    if (mask and 2 == 0) height else MarginLayoutParams.WRAP_CONTENT,
    configurator,
)

/**
 * JvmName avoids a clash with the addImageView extension, whose static form is
 * addImageView(ViewGroup, int, int, Function1).
 */
@JvmName("addImageViewTo")
fun addImageView(parent: ViewGroup, width: Int, height: Int, configurator: AppCompatImageView.() -> Any? = {}) =
    parent.addImageView(width, height, configurator)

/**
 * Example: mask 1 with width 0 and height 48 gives WRAP_CONTENT by 48.
 */
fun addImageView(
    parent: ViewGroup,
    width: Int,
    height: Int,
    configurator: AppCompatImageView.() -> Any?,
    mask: Int,
): AppCompatImageView = parent.addImageView(
    if (mask and 1 == 0) width else MarginLayoutParams.WRAP_CONTENT,
    if (mask and 2 == 0) height else MarginLayoutParams.WRAP_CONTENT,
    configurator,
)

/**
 * Sizes go through unchanged, with the parent after them, and the view is always added.
 */
fun addEmptyView(width: Int, height: Int, parent: ViewGroup, configurator: View.() -> Any? = {}): View =
    parent.addEmptyView(width, height, configurator)

fun addShapeableImageView(
    width: Int,
    height: Int,
    parent: ViewGroup,
    configurator: ShapeableImageView.() -> Any? = {},
): ShapeableImageView = parent.addShapeableImageView(width, height, configurator)

/**
 * Sizes default to MATCH_PARENT and the pager is always added.
 */
fun ViewGroup.addViewPagerWithDefaults(
    width: Int = MarginLayoutParams.MATCH_PARENT,
    height: Int = MarginLayoutParams.MATCH_PARENT,
    configurator: ViewPager2.() -> Any? = {},
): ViewPager2 = addViewPager(width, height, true, configurator)

/**
 * MATCH_PARENT both ways, a vertical LinearLayoutManager, and the view is added to the parent.
 */
fun ViewGroup.addRecyclerViewWithDefaults(configurator: RecyclerView.() -> Any? = {}): RecyclerView =
    addRecyclerView(block = configurator)

/**
 * Only bit value 4 of mask is read; the sizes stay MATCH_PARENT.
 */
fun ViewGroup.addRecyclerViewWithDefaults(configurator: RecyclerView.() -> Any?, mask: Int): RecyclerView =
    addRecyclerView(addToLayout = mask and 4 != 0, block = configurator)

/**
 * JvmName avoids a clash with the extension form, which also compiles to (ViewGroup, Function1,
 * int).
 */
@JvmName("addRecyclerViewTo")
fun addRecyclerViewWithDefaults(parent: ViewGroup, configurator: RecyclerView.() -> Any?, mask: Int): RecyclerView =
    parent.addRecyclerViewWithDefaults(configurator, mask)
