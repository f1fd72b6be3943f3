/*
 * Builds a full-width block with a title text on top and, below it, a horizontally scrolling
 * RecyclerView fed by pageState, wrapped in a PagerInterceptLayout. titleView's initializer runs
 * before the init block adds the container, so the title comes first among the children. onMeasure
 * measures every child and sums their heights with margins. onLayout then places the children in
 * that order at the left edge.
 */
package ranking

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.DimenUtils
import app.ui.addRecyclerView
import app.ui.addTextView
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins
import view.BaseLifecycleViewGroup

class DiscoverRankingPager(context: Context) : BaseLifecycleViewGroup(context) {

    companion object {
        const val INDEX_ZERO = 0
    }

    val titleView: AppCompatTextView = addTextView { }
    val pageState = UpcomingListAdapter()

    init {
        // The list is not attached here; it is wrapped in a container that overlaps the title slightly.
        val recyclerView = addRecyclerView(-1, -2, false) {
            // A horizontal row of cards, each 85% of the screen wide.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = pageState
            setPadding(DimenUtils.dp(16), 0, DimenUtils.dp(8), 0)
            // Lets cards scroll through the 16dp start and 8dp end padding instead of being
            // clipped at the inset edges.
            clipToPadding = false
        }
        val container = PagerInterceptLayout(context)
        container.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        // With a 40 px title and dp(6) equal to 12 px, the container's top lands at 28, drawn over
        // the title's last 12 px.
        container.setMargins(top = -DimenUtils.dp(6))
        container.addView(recyclerView)
        addView(container)
        layoutParams = StaggeredGridLayoutManager.LayoutParams(-1, -2).apply {
            // Makes this block take every column when it sits in a StaggeredGridLayoutManager
            // list.
            isFullSpan = true
        }
    }

    // Children are stacked vertically, each starting below the previous one.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var previousBottom = 0
        for (child in children) {
            val left = child.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.leftMargin ?: 0
            val top = child.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.topMargin ?: 0
            layoutInGravity(child, left, previousBottom + top, Gravity.START)
            previousBottom += child.getHeightWithMargins
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var totalHeight = 0
        for (child in children) {
            totalHeight += child.getHeightWithMargins
        }
        // The summed height is capped by the parent's limit under AT_MOST or replaced by the exact
        // size under EXACTLY.
        setMeasuredDimension(widthMeasureSpec, resolveSize(totalHeight, heightMeasureSpec))
    }
}
