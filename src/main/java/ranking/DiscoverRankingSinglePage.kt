package ranking

import android.content.Context
import android.view.ViewGroup
import app.ui.addRecyclerView
import app.ui.dp
import app.ui.layoutAtStart

/** One page of the Discover ranking section: three rows of one ranking. */
class DiscoverRankingSinglePage(context: Context) : ViewGroup(context) {
    val pageAdapter = RankingDramaAdapter()

    private val list = addRecyclerView(-1, -2) {
        adapter = pageAdapter
        // The section scrolls as a whole; the three rows don't scroll on their own.
        isNestedScrollingEnabled = false
    }

    init {
        // A pager's pages fill it; the section's pager wraps their height.
        layoutParams = MarginLayoutParams(-1, -1)
        setPadding(16.dp, 0, 0, 16.dp)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(list, widthMeasureSpec, paddingLeft, heightMeasureSpec, 0)
        setMeasuredDimension(widthMeasureSpec, resolveSize(list.measuredHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        list.layoutAtStart(paddingLeft, 0)
    }
}
