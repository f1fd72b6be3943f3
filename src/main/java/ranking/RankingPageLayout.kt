package ranking

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import app.ui.addRecyclerView
import app.ui.dp
import app.ui.layoutAtStart
import com.cydetro.movie.R
import view.BaseLifecycleViewGroup

/** One page of the Rankings tab: a full list of rows under the tabs, on the ranking's background. */
class RankingPageLayout(context: Context) : BaseLifecycleViewGroup(context) {
    val adapter = RankingAdapter()

    /** Hot, original and romance, as RankingPagerAdapter indexes them. */
    val backgrounds: Array<Drawable> = arrayOf(R.drawable.ranking_bg, R.drawable.ranking_bg1, R.drawable.ranking_bg2)
        .map { CircleBitmapDrawable(BitmapFactory.decodeResource(resources, it)) }.toTypedArray()

    private val list = addRecyclerView(-1, -1) {
        adapter = this@RankingPageLayout.adapter
        clipToPadding = false
    }

    init {
        layoutParams = MarginLayoutParams(-1, -1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The rows start under the header and the ranking tabs.
        list.setPadding(0, RankingSpacing.TAB_MARGIN + LayoutConstants.tabHeight + 12.dp, 0, 12.dp)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        list.layoutAtStart(0, 0)
    }
}
