/*
 * Stacks a padded title above a three-column grid of new-release items. It lays out its children
 * from top to bottom and sizes itself to their total height. The grid's decoration adds 4dp on
 * each side of every cell and extra space below the first two cells.
 */
package ranking

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.addRecyclerViewWithDefaults
import app.ui.dp
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.addTextViewWithDefaults as textView
import view.BaseLifecycleViewGroup

class VerticalStackLayout(context: Context) : BaseLifecycleViewGroup(context) {

    val dataHolder = NewReleaseAdapter()
    /**
     * Declared before the init block, so the title is created and added first and ends up at the
     * top of the stack.
     */
    val titleView: AppCompatTextView = textView {
        updatePadding(
            left = 12.dp
        )
    }

    init {
        addRecyclerViewWithDefaults {
            layoutManager = GridLayoutManager(context, 3)
            adapter = dataHolder
            addItemDecoration(
                LastItemSpacingDecoration(2)
            )
        }
        // Full span makes this section cover every column of an enclosing staggered grid.
        layoutParams = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            .apply { isFullSpan = true }
    }

    // Items before the threshold position get extra bottom spacing.
    class LastItemSpacingDecoration(private val threshold: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With threshold 2, positions 0 and 1 get 4dp sides and a 16dp bottom, and position 2
            // onward gets the sides only. A view with no adapter position reports -1, so it also
            // gets the bottom space.
            if (parent.getChildAdapterPosition(view) < threshold)
                outRect.set(4.dp, 0, 4.dp, 16.dp)
            else outRect.set(4.dp, 0, 4.dp, 0)
        }
    }

    companion object {
        const val ZERO = 0
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each child starts at the running y plus its top margin, and y then advances by the
        // child's height with margins. As a result, children stack in the order they were added.
        var y = 0
        for (view in children) {
            view.layoutInGravity(view.marginLeft, y + view.marginTop, Gravity.START)
            y += view.getHeightWithMargins()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measured height is the sum of the children's heights with margins, limited by
        // resolveSize to the parent's constraint.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        for (view in children) {
            height += view.getHeightWithMargins()
        }
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec))
    }
}
