package ranking

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.GridLayoutManager
import app.discover.DiscoverManager
import app.discover.FeedItem
import app.discover.RankingTab
import app.ui.addRecyclerViewWithDefaults
import app.ui.dp
import app.ui.layoutAtStart
import view.BaseLifecycleViewGroup

/**
 * Page 2 of HomeHeaderView: the home model's new-release section in a three-column grid of
 * NewReleaseItemView rows, which open the player on a tap.
 */
class ForYouViewModel(context: Context) : BaseLifecycleViewGroup(context) {
    val adapter = NewReleaseAdapter()
    val recycler = addRecyclerViewWithDefaults {
        layoutManager = GridLayoutManager(context, 3)
        adapter = this@ForYouViewModel.adapter
        // The list starts under the header, and every row gets the 16dp bottom gap.
        setPadding(12.dp, LayoutConstants.topOffset, 12.dp, 6.dp)
        clipToPadding = false
        addItemDecoration(VerticalStackLayout.LastItemSpacingDecoration(Int.MAX_VALUE))
    }

    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
        DiscoverManager.discoverItems.observe(this) { sections ->
            val section = sections.firstOrNull { it.type == RankingTab.NEW_RELEASE_2 }
            // Items of the new-release section are re-tagged for the "new" tab.
            adapter.submitList((section?.value as? List<*>)?.map {
                val item = it as FeedItem
                FeedItem(RankingTab.TAB_NEW, item.position, item.drama)
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        recycler.layoutAtStart(0, 0)
    }
}
