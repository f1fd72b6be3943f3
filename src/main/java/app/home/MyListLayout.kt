/*
 * Holds two pages in a ViewPager2, one for starred dramas and one for history, with a tab strip, a
 * divider and an optional star icon above them. Each page's list comes from a Room flow that is
 * collected only while the lifecycle is at least STARTED. Each flow's results are filtered against
 * the current home feed before they reach the adapter. onMeasure gives the pager only the height
 * left after the tab strip and divider. onLayout stacks the tab strip, divider and pager from the
 * top.
 */
package app.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.discover.DiscoverManager
import app.ui.addEmptyView
import app.ui.addViewPagerWithDefaults
import app.ui.applyMarginInsets
import app.ui.dp
import app.ui.getColorCompat
import app.ui.heightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui2.RoomListAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydetro.movie.R
import com.cydetro.movie.mylist.MyListActivity
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.launch
import view.BaseLifecycleViewGroup
import view.addStarIcon

class MyListLayout(context: Context) : BaseLifecycleViewGroup(context) {
    val dramaAdapter = RecordAdapter()
    val historyAdapter = RoomListAdapter()
    val viewPager: ViewPager2 = addViewPagerWithDefaults {
        // HomeAdapter gets both list adapters, and the tabs below take their titles from page
        // position.
        adapter = HomeAdapter(dramaAdapter, historyAdapter)
    }
    val tabLayout: TabLayout =
        TabLayout(context).also { it ->
            it.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            it.setBackgroundColor(0)
            // The tab strip is added as a child here, so the measure loop and onLayout handle it
            // along with the other children.
            addView(it)
            it.tabMode = TabLayout.MODE_FIXED
            it.tabGravity = TabLayout.GRAVITY_CENTER
            it.setTabTextColors(R.color.tab_text_unselected.getColorCompat(it), Color.WHITE)
            // viewPager is declared above this property, so it is already assigned when this
            // initializer builds the mediator.
            TabLayoutMediator(it, viewPager) {tab, position ->
                tab.text = context.getString(
                    if (position == 0) {
                        R.string.episode_records
                    } else {
                        R.string.history
                    } ).uppercase()
            }.attach()
        }
    val starIcon: AppCompatImageView = addStarIcon(this)
    val divider: View = addEmptyView(-1, dp(0.5), this@MyListLayout) {}

    init {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        applyMarginInsets(13, this)
        // Only dramas that are part of the home feed are listed
        lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the lifecycle drops below STARTED and starts
            // again when it returns.
            ShortPlayDatabase.instance.dramaDao().observeStarred()
                .flowWithLifecycle(lifecycle)
                .collect { dramas ->
                    dramaAdapter.submitList(dramas.filter {
                        // If homeModel or its feed is null, every drama is dropped; the empty list
                        // then makes RecordAdapter show its no-data row.
                        DiscoverManager.homeModel?.feed?.contains(it.id) == true
                    })
                }
        }
        lifecycleScope.launch {
            // Records are matched to the feed by dramaId, not by their own id.
            ShortPlayDatabase.instance.recordDao().getFavorites()
                .flowWithLifecycle(lifecycle)
                .collect { dramas ->
                    historyAdapter.submitList(dramas.filter {
                        DiscoverManager.homeModel?.feed?.contains(it.dramaId) == true
                    })
                }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        tabLayout.layoutAtStart(0, 0)
        // The star icon is only given a position when the host is MyListActivity; in any other
        // host it is measured but never laid out.
        if (context is MyListActivity) {
            starIcon.layoutInGravity(starIcon.marginLeft, 0, Gravity.START)
        }
        // Each view here is placed at the previous view's bottom, so these calls must stay in this
        // order.
        divider.layoutAtStart(0, tabLayout.bottom)
        viewPager.layoutAtStart(0, divider.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child except the pager is measured against the full specs.
        for (it in children.filter { it != viewPager }) measureChild(it, widthMeasureSpec, heightMeasureSpec)
        // The tab strip and divider heights are subtracted from the pager's height, so this must
        // run after they are measured.
        measureChildWithMargins(viewPager, widthMeasureSpec, 0, heightMeasureSpec, tabLayout.heightWithMargins + divider.heightWithMargins)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
