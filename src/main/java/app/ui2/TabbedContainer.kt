package app.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.foryou.ForYouFeedView
import app.ui.addEmptyView
import app.ui.getHeightWithMargins
import app.ui.layoutAtStart
import daily.RewardPanelView
import ranking.HomeHeaderView

/**管理底部导航栏和标签集合的自定义 ViewGroup。
 *
 * Each tab's content view is created the first time the tab is selected
 * and reused on later selections.
 *
 * It includes:
 * - A content {@link FrameLayout} for hosting the active tab's view.
 * - A {@link TabBar} for navigation.
 * - 标签栏下方的底部视图。
 * - 根据标签位置创建对应内容视图的逻辑。
 *
 * @constructor Initializes the layout, adds child views, sets up the tab bar's
 * selection listener, and defaults to the first tab.
 */
class TabbedContainer(context: Context): ViewGroup(context) {
    private var currentTab = 0
    /**
     * Slots are indexed by tab position 0 to 3. A view is kept after switching away, so its state
     * survives.
     */
    private val tabViews = arrayOfNulls<View>(4)

    /**包含活动选中标签页视图的帧布局。*/
    private val contentLayout = FrameLayout(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // contentLayout must be declared before tabBar, because the selection below uses it during
        // construction.
        addView(it)
    }

    /**底部标签栏的视图组。*/
    private val tabBar = TabBar(context).also {
        addView(it)
        it.setOnItemSelected(object : TabBar.OnItemSelectedAction {
            override fun onItemSelected(n: Int) {
                val host = contentLayout
                currentTab = n

                // A tab's view is built on its first selection and reused after that.
                val view = tabViews[n] ?: when (n) {
                    0 -> HomeHeaderView(context)
                    1 -> ForYouFeedView(context)
                    2 -> RewardPanelView(context)
                    else -> ViewModelRecyclerGroup(context)
                }.also { tabViews[n] = it }

                // Only the selected tab's view is attached. The others remain cached in tabViews.
                host.removeAllViews()
                host.addView(view)
            }
        })

        // This runs the listener during construction, so currentTab and tabViews must already be
        // initialized above.
        it.setSelectedItem(FIRST_TAB)
    }

    /**标签导航下方的底部视图。*/
    private val footerView = addEmptyView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this) {
    }

    /** @return The index of the currently visible tab.  */
    val currentTabPosition: Int
        /**
         * 返回当前可见标签的索引。
         */
        get() = currentTab

    /** @param n The index of the tab to be selected.  */
    fun selectTab(n: Int) {
        tabBar.setSelectedItem(n)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val container = contentLayout
        val bottomNav = tabBar
        val footer = footerView

        container.layoutAtStart(0, 0)
        // The tab bar is stacked directly below the content, and the footer directly below the tab
        // bar.
        bottomNav.layoutAtStart(0, container.bottom)
        footer.layoutAtStart(0, bottomNav.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bottomNav = tabBar
        measureChild(bottomNav, widthMeasureSpec, heightMeasureSpec)
        measureChild(footerView, widthMeasureSpec, heightMeasureSpec)

        // The content gets the parent height minus the tab bar height, including its margins.
        val usedHeight = bottomNav.getHeightWithMargins()
        measureChildWithMargins(contentLayout, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**默认的第一个标签页。*/
        const val FIRST_TAB: Int = 0
    }
}
