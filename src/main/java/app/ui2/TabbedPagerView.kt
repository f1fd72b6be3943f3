/*
 * Stacks a TabLayout at the top, a divider below it and a pager filling the remaining height, with
 * an icon view placed at the start edge over the tab row. The TabLayoutMediator ties tabs to pager
 * pages, using AppCallbacks(6) as its tab configuration strategy. Layout chains each child's top
 * to the bottom of the one above, so it relies on measurement having run first.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import com.cydetro.movie.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.callbacks2.AppCallbacks
import app.foryou.SwitchLambda
import app.ui.addViewPagerWithDefaults
import app.ui.applyMarginInsets
import app.ui.getColorCompat
import app.ui.getHeightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.layout.ViewInitializer
import view.TabViewFactory

class TabbedPagerView(context: Context) : ViewGroup(context) {

    companion object {
        const val TAB_STYLE_RES = R.string.page_url_chinese

        const val TITLE_STYLE_RES = R.string.page_url_english
    }

    /**
     * Must stay declared above tabLayout, because tabLayout's initializer passes pager to the
     * mediator and would otherwise see it uninitialized.
     */
    val pager = addViewPagerWithDefaults(configurator = ViewInitializer(context, 12))

    val tabLayout = TabLayout(context).apply {
        // Full width (-1), wrapped height (-2).
        layoutParams = MarginLayoutParams(-1, -2)
        setBackgroundColor(0)
        this@TabbedPagerView.addView(this)
        // Mode 1 and gravity 1 are TabLayout.MODE_FIXED and GRAVITY_CENTER.
        tabMode = 1
        tabGravity = 1
        // Selected tab text uses -1, which is opaque white.
        setTabTextColors(getColorCompat(R.color.tab_text_unselected, this), -1)
        TabLayoutMediator(this, pager, AppCallbacks(6)).attach()
    }

    val iconView = TabViewFactory.createIconView(this)

    val divider = TabViewFactory.createDivider(this)

    init {
        layoutParams = MarginLayoutParams(-1, -1)
        applyMarginInsets(5, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        tabLayout.layoutInGravity(0, 0, Gravity.CENTER_HORIZONTAL)
        // The icon is offset by its own left margin, falling back to 0 when its params carry no
        // margins.
        iconView.layoutInGravity((iconView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0, 0, Gravity.START)
        val dividerY = tabLayout.bottom
        divider.layoutAtStart(0, dividerY)
        val pagerY = divider.bottom
        pager.layoutAtStart(0, pagerY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (child in children.filter { SwitchLambda(this, 23).invoke(it) == true }) {

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // The pager takes the height left below the tabs and the divider.
        val dividerTop = getHeightWithMargins(tabLayout)
        val pagerTop = dividerTop + getHeightWithMargins(divider)
        // The height already used is the space above, so with a 48px tab row and a 1px divider the
        // pager is measured with 49px less.
        measureChildWithMargins(pager, widthMeasureSpec, 0, heightMeasureSpec, pagerTop)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
