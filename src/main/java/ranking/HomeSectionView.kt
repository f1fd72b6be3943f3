/*
 * Builds a home-page section with a title, a row of three tab chips and a side-scrolling
 * ViewPager2 fed by RankingPageAdapter. Clicking a tab moves the pager to page 0, 2 or 4. Swiping
 * runs PageChangeListener, which records the page, sends it to DiscoverManager.selectedTab and
 * maps it back to a tab through selectTab. selectTab restyles the chips and swaps the background,
 * so tabs, backgrounds and page pairs must keep the same index order.
 */
package ranking

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.movie.R
import view.BaseLifecycleViewGroup
import app.discover.DiscoverManager
import app.share.setValueIfChanged
import app.ui.addTextViewWithDefaults
import app.ui.addViewPager
import app.ui.dp
import app.ui.dpf
import app.ui.getColorCompat
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.setClick
import app.ui.setFontWeight
import app.ui.setMargins
import app.ui.setRoundBackground
import app.ui.whiteAlpha
import app.ui.widthWithMargins

class HomeSectionView(context: Context) : BaseLifecycleViewGroup(context) {
    /**
     * One background per tab, in the same order as tabs; selectTab picks by tab index, so index 2
     * (newTab) shows the third drawable.
     */
    val backgrounds = arrayOf(
        CircleBitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.ranking_bg)),
        CircleBitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.ranking_bg1)),
        CircleBitmapDrawable(BitmapFactory.decodeResource(resources, R.drawable.ranking_bg2))
    )
    val titleView = addTextViewWithDefaults {
        setMargins(left = 16.dp, top = 16.dp)
        textSize = 24f
        setTextColor(Color.WHITE)
        setFontWeight(700)
    }

    /**
     * Starts in the selected style, which matches backgrounds[0] set in init; the other two tabs
     * start in the outlined style that selectTab gives unselected tabs.
     */
    val popularTab = addTextViewWithDefaults {
        setMargins(left = 16.dp, top = 12.dp)
        setPadding(16.dp, 2.dp, 16.dp, 3.dp)
        setText(R.string.popular)
        textSize = 16f
        setFontWeight(600)
        setTextColor(Color.WHITE)
        setRoundBackground(24.dpf, fillColor = getColorCompat(R.color.brand_accent, this))
        setClick {
            // Each tab goes to the first page of its pair, so popular goes to 0, upcoming to 2 and
            // new to 4.
            pager.currentItem = 0
            selectTab(0)
        }
    }

    val upcomingTab = addTextViewWithDefaults {
        setMargins(left = 16.dp)
        setPadding(16.dp, 2.dp, 16.dp, 3.dp)
        setText(R.string.upcoming_colon)
        textSize = 16f
        setFontWeight(400)
        setTextColor(whiteAlpha(0.4f))
        setRoundBackground(24.dpf, 1.dp, whiteAlpha(0.4f))
        setClick {
            pager.currentItem = 2
            selectTab(1)
        }
    }

    val newTab = addTextViewWithDefaults {
        setMargins(left = 16.dp)
        setPadding(16.dp, 2.dp, 16.dp, 3.dp)
        setText(R.string.new_title)
        textSize = 16f
        setFontWeight(400)
        setTextColor(whiteAlpha(0.4f))
        setRoundBackground(24.dpf, 1.dp, whiteAlpha(0.4f))
        setClick {
            pager.currentItem = 4
            selectTab(2)
        }
    }

    /**
     * This order sets the tab index used by selectTab and by position / 2 in PageChangeListener.
     */
    val tabs = arrayOf(popularTab, upcomingTab, newTab)

    val _pagerAdapter = RankingPageAdapter()
    val pager: ViewPager2 = addViewPager(-1, -2, false) {
        adapter = _pagerAdapter
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; with 70dp of right
        // padding and clipToPadding off, the next page shows in that strip.
        val recyclerView = getChildAt(0) as RecyclerView
        recyclerView.setPadding(0, 0, 70.dp, 0)
        recyclerView.clipToPadding = false
        registerOnPageChangeCallback(PageChangeListener(this@HomeSectionView))
    }
    /**
     * The container, not the pager, is the direct child of this section, so measuring and layout
     * place the container.
     */
    val container: PagerInterceptLayout = PagerInterceptLayout(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        it.setMargins(top = 16.dp)
        it.addView(pager)
        addView(it)
    }

    init {
        // isFullSpan stretches the section across every column when it sits in a
        // StaggeredGridLayoutManager list.
        layoutParams = StaggeredGridLayoutManager.LayoutParams(-1, -2).apply {
            isFullSpan = true
            setMargins(0, 30.dp, 0, 0)
        }
        background = backgrounds[0]
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Height stacks title, tab row and container; only popularTab counts for the row because
        // the other tabs share its line.
        setMeasuredDimension(widthMeasureSpec, resolveSize(titleView.heightWithMargins + popularTab.heightWithMargins + container.heightWithMargins, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutInGravity(titleView.marginLeft, titleView.marginTop, Gravity.START)
        popularTab.layoutInGravity(popularTab.marginLeft, titleView.bottom + popularTab.marginTop, Gravity.START)
        // Each tab's x adds the widthWithMargins of the tabs before it, and all tabs reuse
        // popularTab.top so the row shares one top edge.
        upcomingTab.layoutInGravity(popularTab.widthWithMargins + upcomingTab.marginLeft, popularTab.top, Gravity.START)
        newTab.layoutInGravity(popularTab.widthWithMargins + upcomingTab.widthWithMargins + newTab.marginLeft, popularTab.top, Gravity.START)
        container.layoutInGravity(0, popularTab.bottom + container.marginTop, Gravity.START)
    }

    /**
     * Gives the chosen index the filled accent style and every other tab the outlined, translucent
     * style; index must be 0 to 2 to reach a background.
     */
    fun selectTab(index: Int) {
        background = backgrounds[index]
        tabs.forEachIndexed { i, tab ->
            if (i == index) {
                tab.setFontWeight(600)
                tab.setTextColor(Color.WHITE)
                tab.setRoundBackground(24.dpf, fillColor = getColorCompat(R.color.brand_accent, this))
            } else {
                tab.setFontWeight(400)
                tab.setTextColor(whiteAlpha(0.4f))
                tab.setRoundBackground(24.dpf, 1.dp, whiteAlpha(0.4f))
            }
        }
    }

    class PageChangeListener(val section: HomeSectionView) : ViewPager2.OnPageChangeCallback() {

        /**
         * Pages map to tabs by integer division: position 3 gives 3 / 2 = 1 (upcoming), and
         * position 4 gives 2 (new).
         */
        override fun onPageSelected(position: Int) {
            selectedPage = position
            DiscoverManager.selectedTab.setValueIfChanged(position)
            // Every tab covers two pager pages
            section.selectTab(position / 2)
        }
    }

    companion object {
        /**
         * Lives in the companion, so every HomeSectionView shares one last-selected page; it
         * starts at 0, the popular tab's first page.
         */
        var selectedPage = 0
    }
}
