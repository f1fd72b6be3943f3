/*
 * Shows three tab labels in a row over a ViewPager2 of ranking pages wrapped in a
 * PagerInterceptLayout. Tab state is kept in step both ways: a page swipe restyles the tabs and
 * writes the tab into DiscoverManager.currentType, while a change of currentType to one of the
 * three tabs moves the pager. Updates to discoverItems are handed to a RankingTabsHandler of kind
 * 4. Measuring publishes the tab height through LayoutConstants.tabHeight.
 */
package ranking

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.viewpager2.widget.ViewPager2
import app.discover.DiscoverManager
import app.discover.RankingTab
import app.share.setValueIfChanged
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.dpF
import app.ui.getColorCompat
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.measuredWidthWithMargins
import app.ui.setShape
import app.ui.setTextWeight
import app.ui.addViewPager as viewPager2
import app.ui.whiteAlpha
import com.cydetro.movie.R
import view.BaseLifecycleViewGroup

class RankingPagerView : BaseLifecycleViewGroup
{
    // selectTab and PageSelectedListener treat an index into this array as both a tabViews index
    // and a pager position.
    val tabs = arrayOf(RankingTab.TAB_RANKINGS_HOT, RankingTab.TAB_RANKINGS_ORIGINAL, RankingTab.TAB_RANKINGS_ROMANCE)
    val adapter: RankingPagerAdapter
    private val pager: ViewPager2
    val container: PagerInterceptLayout
    val hotTab: AppCompatTextView
    val originalTab: AppCompatTextView
    val romanceTab: AppCompatTextView
    val tabViews: Array<AppCompatTextView>

    constructor(context: Context): super(context)
    {
        adapter = RankingPagerAdapter()
        // Added to the container below, not to this view.
        pager = viewPager2(-1, -1, false) {
            adapter = this@RankingPagerView.adapter
            getChildAt(0).setPadding(LayoutConstants.pagePadding, 0, LayoutConstants.pagePadding, 0)
            clipToPadding = false
            // A limit of 3 keeps all three ranking pages bound while off screen.
            offscreenPageLimit = 3
            registerOnPageChangeCallback(PageSelectedListener(this@RankingPagerView))
        }
        container = PagerInterceptLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
            addView(pager)
        }
        addView(container)
        // Each tab gets a handler with its own kind number; kind 4 is kept for the discoverItems
        // observer below.
        hotTab = addTextViewWithDefaults(RankingTabsHandler(this, 1))
        originalTab = addTextViewWithDefaults(RankingTabsHandler(this, 2))
        romanceTab = addTextViewWithDefaults(RankingTabsHandler(this, 3))
        tabViews = arrayOf(hotTab, originalTab, romanceTab)
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        // A fresh handler is created for each emission.
        DiscoverManager.discoverItems.observe(this) { RankingTabsHandler(this, 4).invoke(it) }
        DiscoverManager.currentType.observe(this)
        {
            // Types outside the three tabs leave the pager in place; TAB_RANKINGS_ROMANCE, for
            // example, selects index 2.
            if (it != null && it in tabs) selectTab(tabs.indexOf(it))
        }
    }

    // Moves the pager to the index and restyles every tab: the selected one gets weight 600, white
    // text and a filled accent pill, the others weight 400, 40% white text and an outlined pill.
    fun selectTab(index: Int)
    {
        pager.currentItem = index
        for (view in tabViews.withIndex()) {
            if (view.index == index) {
                view.value.setTextWeight(600)
                view.value.setTextColor(Color.WHITE)
                view.value.setShape(radius = 24.dpF, color = getColorCompat(R.color.brand_accent))
            } else {
                view.value.setTextWeight(400)
                view.value.setTextColor(whiteAlpha(0.4F))
                view.value.setShape(radius = 24.dpF, strokeWidth = 1.dp, strokeColor = whiteAlpha(0.4F))
            }
        }
    }

    class PageSelectedListener(val owner: RankingPagerView): ViewPager2.OnPageChangeCallback()
    {
        override fun onPageSelected(position: Int)
        {
            owner.selectTab(position)
            val tabs = owner.tabs
            // Only writes back while currentType already holds one of these tabs, so a swipe here
            // does not replace some other current type; selectedTab is updated under the same
            // condition.
            if (DiscoverManager.currentType.value in tabs) {
                selectedTab = tabs[position]
                DiscoverManager.currentType.setValueIfChanged(tabs[position])
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        measureChild(hotTab, widthMeasureSpec, heightMeasureSpec)
        measureChild(originalTab, widthMeasureSpec, heightMeasureSpec)
        measureChild(romanceTab, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(container, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Publishes the measured tab height through LayoutConstants for other layouts to read.
        LayoutConstants.tabHeight = hotTab.measuredHeight
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        // The container is added before the tabs, so the tabs draw on top of the pages.
        container.layoutAtStart(0, 0)
        hotTab.layoutInGravity(hotTab.marginLeft, hotTab.marginTop, Gravity.START)
        // Each tab's x is the sum of the earlier tabs' widths with margins plus its own left
        // margin; a hot tab 80 px wide with margins and an 8 px margin on the original tab puts
        // the original tab at x = 88.
        originalTab.layoutInGravity(
            hotTab.measuredWidthWithMargins + originalTab.marginLeft,
            hotTab.top,
            Gravity.START
        )
        romanceTab.layoutInGravity(
            hotTab.measuredWidthWithMargins + originalTab.measuredWidthWithMargins + romanceTab.marginLeft,
            hotTab.top,
            Gravity.START
        )
    }

    companion object
    {
        // Shared by every RankingPagerView; it holds the tab last selected by a swipe.
        var selectedTab: RankingTab = RankingTab.TAB_RANKINGS_HOT
    }
}
