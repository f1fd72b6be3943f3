/*
 * Shows a horizontally paged banner with a page indicator beneath it, advancing one page every 3.2
 * seconds while the window is visible. The ViewPager2 sits inside a PagerInterceptLayout, and this
 * view measures and lays out that container and the indicator itself as a vertical stack. A
 * page-change listener drives the auto-scroll timing. On each page selection it also logs an
 * analytics event and sets a blurred copy of the selected cover as this view's background.
 */
package ranking

import analytics2.AnalyticsLogger.logEvent
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.marginTop
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import jp.wasabeef.glide.transformations.BlurTransformation
import com.bumptech.glide.Glide
import app.share.DrawableTarget
import app.share.resizedImageUrl
import app.ui.addViewPager
import app.ui.dp
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins as margin
import view.BaseLifecycleViewGroup
import app.ui2.IndicatorPageCallback
import app.ui2.PageIndicatorView

class HomeBannerView(context: Context) : BaseLifecycleViewGroup(context) {
    companion object {
        const val INITIAL_INDEX = 0
    }

    val pager: ViewPager2
    val indicator: PageIndicatorView
    val bannerAdapter = BannerAdapter()
    private val pagerContainer: PagerInterceptLayout
    val gradientShade = GradientDrawable().apply {
        setColors(intArrayOf(Color.TRANSPARENT, Color.BLACK))
        orientation = GradientDrawable.Orientation.TOP_BOTTOM
    }
    /**
     * Advances one page with animation and does nothing on the last page, so the carousel does not
     * wrap around. The task does not repost itself: the smooth scroll enters the settling state,
     * and the listener schedules the next run from there.
     */
    private val autoScrollTask = Runnable {
        if (pager.currentItem < 0 || pager.currentItem == bannerAdapter.itemCount - 1) {
            return@Runnable
        }
        pager.setCurrentItem(pager.currentItem + 1, true)
    }
    init {

        pager = addViewPager(MATCH_PARENT, WRAP_CONTENT, false) {
            adapter = bannerAdapter
            clipToPadding = false
            offscreenPageLimit = 3
            val pageMarginPx = 1.dp
            val pagerPadding = 16.dp
            (this[0] as RecyclerView).setPadding(pagerPadding, 0, pagerPadding, 0)
            clipChildren = false
            clipToOutline = false
            // Shifts each page by twice the margin per unit of offset. For example, a page one
            // position to the right moves 2dp to the left, which narrows the gap to its neighbour.
            setPageTransformer { page, position ->
                page.translationX = -pageMarginPx * 2 * position
            }
            registerOnPageChangeCallback(BannerPageChangeListener(this@HomeBannerView, this))
        }
        val linearLayout = PagerInterceptLayout(context)
        linearLayout.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        linearLayout.addView(pager)
        addView(linearLayout)
        pagerContainer = linearLayout

        indicator = PageIndicatorView(context)
        indicator.layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        indicator.margin(top = 8.dp)
        pager.registerOnPageChangeCallback(IndicatorPageCallback(indicator))
        addView(indicator)

        // Full span makes the banner cover every column when it is placed in a staggered grid.
        layoutParams =
            StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { isFullSpan = true }
    }

    class BannerPageChangeListener(val owner: HomeBannerView, val pager: ViewPager2) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            pager.apply {
                when (state) {
                    // A user drag cancels the pending advance so it does not fight the gesture.
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        handler?.removeCallbacks(owner.autoScrollTask)
                    }

                    // Settling, whether after a drag or an automatic scroll, restarts the 3200 ms
                    // countdown. Removing the task first keeps only one run queued.
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        handler?.removeCallbacks(owner.autoScrollTask)
                        handler?.postDelayed(owner.autoScrollTask, 3200)
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {

            // The modulo keeps the index inside the list; for example, with 5 items, position 7
            // reads item 2. An empty list returns early instead of dividing by zero.
            val items = owner.bannerAdapter.currentList
            val item =
                (if (items.size <= 0) null else items.getOrNull(position % items.size))
                    ?: return
            val drama = item.drama
            // The label joins the item's 1-based position and the drama id with '#'. For example,
            // position 0 and id 42 give "1#42".
            logEvent(
                "homepage_banner_show",
                "" + (item.position + 1) + "#" + drama.id,
                drama.localCoverUrl
            )
            owner.setBlurBackground(drama.localCoverUrl)
        }
    }
    private fun setBlurBackground(currentCover: String) {
        // An empty cover URL leaves the current background in place.
        if (currentCover.isEmpty()) return

        // Loads the cover through resizedImageUrl(800), blurs it with radius 25 and sampling 8,
        // and sets the result as this view's background.
        Glide.with(this).asDrawable().load(currentCover.resizedImageUrl(800))
            .transform(BlurTransformation(25, 8)).into(DrawableTarget {
                background = it
            })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = 0
        // Children are placed from the top. The pager container goes below its top margin, and the
        // indicator is centred horizontally beneath it after its own top margin.
        pagerContainer.layoutInGravity(0, y + pagerContainer.marginTop, Gravity.START)
        y = pagerContainer.bottom + indicator.marginTop
        indicator.layoutInGravity(0, y, Gravity.CENTER_HORIZONTAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is the sum of each child's height plus its margins, limited by resolveSize to
        // the parent's constraint.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        for (view in children) {
            height += view.getHeightWithMargins()
        }

        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Auto-scroll is scheduled only while the window is visible. The handler is null while the
        // view is detached, and the safe calls then do nothing.
        if (visibility == View.VISIBLE) handler?.postDelayed(autoScrollTask, 3200)
        else handler?.removeCallbacks(autoScrollTask)
    }
}
