/*
 * Builds the home screen header: a three-page ViewPager2 filling the view, a TabLayout tied to it,
 * three icon images, and a guide bubble that exists only until the MMKV key "daily_guide" is
 * present. Children are placed by hand in onLayout. onMeasure also derives the shared headerHeight
 * and pageHeight in the companion object from the available height and the screen width. Page
 * changes flow through TabPageChangeCallback into DiscoverManager. Attach and detach switch the
 * activity window background between black and menu_background.
 */
package ranking

import analytics2.AnalyticsLogger.logEvent
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ss.ttvideoengine.debugtool2.R
import com.tencent.mmkv.MMKV
import app.discover.DiscoverManager
import app.discover.RankingTab
import app.foryou.FeedTab
import kotlin.math.min
import kotlin.math.roundToInt
import paywall.PaywallManager
import app.display.DisplayUtils as ScreenUtils
import app.ui.layout.ViewInitializer
import app.ui.dpF
import app.ui.setRoundBackground
import app.ui.setClick
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.share.setValueIfChanged
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.addViewPagerWithDefaults
import app.ui.whiteAlpha
import app.ui.dp
import app.ui.getCenterY
import app.ui.getColorCompat
import app.ui.getHalfHeight
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.setMargins
import view.BaseLifecycleViewGroup

class HomeHeaderView(
    context: Context,
) : BaseLifecycleViewGroup(context) {
    init {
        // Kotlin runs initializers and init blocks in declaration order, so this call happens
        // before the pager, tabs and images below exist.
        FeedTab.HOME.attach(this)
    }

    /**
     * HomeTabAdapter supplies three pages. offscreenPageLimit 1 keeps one page on each side of the
     * current one created, and the callback forwards every selection to DiscoverManager.
     */
    private val pager = addViewPagerWithDefaults(configurator = {
        this.adapter = HomeTabAdapter()
        this.offscreenPageLimit = 1
        this.registerOnPageChangeCallback(TabPageChangeCallback())
    })
    /**
     * Must come after pager, because TabLayoutMediator below reads it. The tabs are also added
     * after the pager, so they draw over the page content.
     */
    private val tabLayout = TabLayout(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        setMargins(4.dp)
        setBackgroundColor(Color.TRANSPARENT)
        this@HomeHeaderView.addView(this)
        tabMode = TabLayout.MODE_FIXED
        tabGravity = TabLayout.GRAVITY_START
        // With no indicator, the selected tab shows only through its text color: full white
        // against 40% white for the others.
        setSelectedTabIndicator(null)
        // The mediator indexes this array by page position, so it must stay as long as the
        // adapter's item count of 3.
        val titles = arrayOf(R.string.filter_trends, R.string.banner_new, R.string.banner_rank)
        setTabTextColors(whiteAlpha(0.4f), Color.WHITE)
        TabLayoutMediator(this, pager) { tab, position -> tab.setText(titles[position]) }.attach()
    }
    private val startImage = addImageView(configurator = { startImage() })
    private val endImage = addImageView(configurator = { endImage(context) })
    private val bottomImage = addImageView(configurator = { bottomImage(context) })
    /**
     * Created only while MMKV has no "daily_guide" key, otherwise null. Every use goes through ?.,
     * so layout simply skips it.
     */
    private var dailyGuideView =
        if (!MMKV.defaultMMKV().containsKey("daily_guide")) addTextViewWithDefaults(configurator = { dailyGuide() }) else null

    init {
        // Any profile emission drops the reference, so onLayout and onWindowVisibilityChanged stop
        // handling the bubble. The child itself stays added.
        PaywallManager.profileLiveData.observe(this) {
            dailyGuideView = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? Activity)?.apply {
            // Because apply is inline, this return leaves onAttachedToWindow itself, and nothing
            // is painted when there is no window.
            window ?: return
            // The window is black while this header is attached; onDetachedFromWindow puts
            // menu_background back.
            window.decorView.setBackgroundColor(this@HomeHeaderView.getColorCompat(R.color.black))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? Activity)?.apply {
            window ?: return
            window.decorView.setBackgroundColor(this@HomeHeaderView.getColorCompat(R.color.menu_background))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The pager is placed at the top-left, and the icons and tabs are then positioned over it.
        pager.layoutAtStart(0, 0)
        startImage.layoutInGravity(
            x = startImage.marginLeft,
            y = startImage.marginTop,
            gravity = Gravity.START,
        )
        // The tabs sit right below the start icon, so their y depends on startImage being laid out
        // first.
        tabLayout.layoutInGravity(
            x = tabLayout.marginLeft,
            y = startImage.bottom + tabLayout.marginTop,
            gravity = Gravity.START,
        )
        // With END gravity, the right margin is passed as the horizontal offset, mirroring the
        // start icon.
        endImage.layoutInGravity(
            x = endImage.marginRight,
            y = endImage.marginTop,
            gravity = Gravity.END,
        )
        // The bubble is stacked under the end icon and offset by its own margins, which dailyGuide
        // sets to right 12dp and top 4dp.
        dailyGuideView?.let { guide ->
            guide.layoutInGravity(
                x = guide.marginRight,
                y = endImage.bottom + guide.marginTop,
                gravity = Gravity.END,
            )
        }
        // bottomImage is offset from the end edge by the end icon's full width with margins, and
        // centered on the end icon's vertical center, so the two sit side by side.
        val x = endImage.getWidthWithMargins()
        bottomImage.layoutInGravity(
            x = x,
            y = endImage.getCenterY() - bottomImage.getHalfHeight(),
            gravity = Gravity.END,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child is measured against this view's own specs before any child size is read.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Static, so it holds the last measured header height: the start icon plus the tab row,
        // margins included.
        headerHeight = startImage.getHeightWithMargins() + tabLayout.getHeightWithMargins()
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // 根据图片的比例计算出最大高度
        val maxCoverHeight = (width - 48.dp) * 4 / 9
        // A paint at 14sp from the system metrics, used only to measure the two-line text height
        // below.
        val deltaHorShade = TextPaint().apply {
            textSize = TypedValue.applyDimension(
                /* unit = */ TypedValue.COMPLEX_UNIT_SP,
                /* value = */ 14f,
                /* metrics = */ Resources.getSystem().displayMetrics
            )
        }
        // height of two lines of title text
        val layout = StaticLayout.Builder
            .obtain("a\na", 0, 3, deltaHorShade, ScreenUtils.screenWidth())
            .build()
        val textHeight = layout.height
        // Example at 3px per dp with width and screen width 1080, height 2000, headerHeight 300
        // and textHeight 114: maxCoverHeight = 936*4/9 = 416, remainingHeight =
        // 2000-300-84-499.2-114 ≈ 1003, and pageHeight = (1080-752)/2 = 164.
        val remainingHeight = ((height - headerHeight - 28.dp - maxCoverHeight * 1.2) - textHeight).roundToInt()
        // A larger remaining height gives a smaller page height. A negative one pushes the result
        // above half the screen width, which the cap below bounds.
        pageHeight = (ScreenUtils.screenWidth() - remainingHeight * 3 / 4) / 2
        // Second bound, same example: expectHeight = 1008/1.492 ≈ 675.6 and restHeight ≈ 368.4, so
        // the cap is 184 and the 164 above stands.
        val expectHeight = (ScreenUtils.screenWidth() - 24.dp) / 1.492
        val restHeight = ScreenUtils.screenWidth() - expectHeight - 12.dp
        pageHeight = min(pageHeight, (restHeight / 2).roundToInt())
        // hard code min page height
        pageHeight = pageHeight.coerceAtLeast(40.dp)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Once the key exists, the bubble is hidden and dropped at the next window visibility
        // change; this instance never recreates it.
        if (MMKV.defaultMMKV().containsKey("daily_guide")) {
            dailyGuideView?.visibility = View.GONE
            dailyGuideView = null
        }
    }

    /**
     * Maps each pager position to a content type in DiscoverManager. Positions outside 0..2 change
     * only selectedTab.
     */
    class TabPageChangeCallback : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> DiscoverManager.currentType.setValueIfChanged(RankingTab.TAB_DISCOVER)
                // Page 1 takes whatever sub-tab RankingPagerView.selectedTab currently holds.
                1 -> DiscoverManager.currentType.setValueIfChanged(RankingPagerView.selectedTab)
                2 -> {
                    logEvent("tab_new_visit")
                    DiscoverManager.currentType.setValueIfChanged(RankingTab.TAB_NEW)
                }
            }
            // Only page 0 carries a section selection; every other page reports -1.
            DiscoverManager.selectedTab.setValueIfChanged(if (position == 0) HomeSectionView.selectedPage else -1)
        }
    }

    /** Redeem (MainActivity's Rewards tab), check-in reward and VIP icons: ViewInitializer 0, 3 and 4. */
    private fun AppCompatImageView.startImage() = ViewInitializer(context, 0).invoke(this)

    private fun AppCompatImageView.endImage(context: Context) = ViewInitializer(context, 3).invoke(this)

    private fun AppCompatImageView.bottomImage(context: Context) = ViewInitializer(context, 4).invoke(this)

    /** The bubble under the check-in icon; a tap checks in like the icon (ViewInitializer 5). */
    private fun AppCompatTextView.dailyGuide() {
        // onLayout reads these margins: the right one as the offset from the end edge, the top one
        // as the gap under the end icon.
        setMargins(right = 12.dp, top = 4.dp)
        setPadding(10.dp, 4.dp, 10.dp, 4.dp)
        textSize = 12f
        setTextColor(Color.WHITE)
        setText(com.cydetro.movie.R.string.daily_guide_tip)
        setRoundBackground(12.dpF, fillColor = getColorCompat(com.cydetro.movie.R.color.brand_accent))
        setClick { ViewInitializer(context, 5).invoke(this) }
    }

    /**
     * Shared by all instances, so the values come from whichever HomeHeaderView measured last.
     */
    companion object {
        var headerHeight = 0
        var sectionHeight = 0
        var pageHeight = 0
    }
}
