/*
 * Never intercepts touches itself; it only toggles whether ancestors may intercept, so a child
 * that scrolls along the nearest ViewPager2's axis gets first use of a drag. On ACTION_DOWN it
 * blocks interception. Once a move passes the touch slop, it lets ancestors take the gesture when
 * the drag runs across the pager axis or the child can't scroll further that way. canScroll turns
 * a finger delta into the scroll direction the child would move.
 */
package ranking

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

// Lets the first child scroll along the parent ViewPager2's orientation before the pager takes the gesture.
class PagerInterceptLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    private val child
        get() = if (childCount > 0) getChildAt(0) else null
    /**
     * Walks up the view tree to the closest ViewPager2 ancestor. Returns null if there is none, in
     * which case touches get default handling.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var parent = parent
            while (parent != null && parent !is ViewPager2) {
                parent = parent.parent
            }
            return parent as? ViewPager2
        }

    fun canScroll(delta: Float, direction: Int): Boolean {
        // Content scrolls opposite to the finger: a delta of -40 asks about direction 1, and a
        // zero delta gives 0.
        val next = -sign(delta).toInt()
        return when (direction) {
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(next) == true
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(next) == true
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val direction = parentViewPager?.orientation ?: return super.onInterceptTouchEvent(ev)
        // nothing to handle if the child can't scroll along the pager's orientation
        if (!canScroll(-1f, direction) && !canScroll(1f, direction))
            return super.onInterceptTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            // Blocks every ancestor from intercepting until the move decision below, so the child
            // sees the start of the drag.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - downX
            val dy = ev.y - downY
            val orientationAxes = direction == ViewPager2.ORIENTATION_HORIZONTAL
            // The pager axis is weighted by half. For a horizontal pager, dx 40 and dy 15 give 20
            // against 15 and count as along the pager, while dy 25 would count as across; a drag
            // runs along the pager only when it is at least twice the other axis.
            var scaleX = if (orientationAxes) .5f else 1f
            var scaleY = if (!orientationAxes) .5f else 1f
            val angleX = abs(dx) * scaleX
            val angleY = abs(dy) * scaleY
            if (angleX > touchSlop || angleY > touchSlop) {

                val pick = angleY > angleX
                // pick is true when the drag counts as vertical. When it equals orientationAxes,
                // the drag runs across the pager axis, so ancestors may intercept.
                if (pick == orientationAxes) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else if (canScroll(if (orientationAxes) dx else dy, direction)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Always defers to FrameLayout, so this layout never claims the gesture for itself.
        return super.onInterceptTouchEvent(ev)
    }
}
