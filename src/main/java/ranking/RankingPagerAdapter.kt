/*
 * Builds one RankingPageLayout per ranking tab. Binding splits a TypedValue2 into a tab type and a
 * list, submits the list to the page's inner adapter and picks the page background from the tab
 * type.
 */
package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.discover.TypedValue2
import app.discover.RankingTab
import app.ui2.SimpleDiffCallback
import app.ui2.WebPageHolder
import com.cydetro.movie.home.RankingDrama

class RankingPagerAdapter : ListAdapter<TypedValue2<*>, ViewHolder>(SimpleDiffCallback())
{
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        (holder as WebPageHolder).itemView.run {
            with(this as RankingPageLayout) {
                // Destructuring takes the tab type as the first component and the page's items as
                // the second.
                val (type, items) = getItem(position)
                // The as? check can only test for List because of erasure; a non-list value
                // submits null, which clears the page.
                @Suppress("UNCHECKED_CAST")
                adapter.submitList(items as? List<RankingDrama>)
                // Picks the page background. Any other type (hot) falls back to index 0.
                val index = when (type) {
                    RankingTab.DISCOVER_RANKINGS_ORIGINAL, RankingTab.TAB_RANKINGS_ORIGINAL -> 1
                    RankingTab.DISCOVER_RANKINGS_ROMANCE, RankingTab.TAB_RANKINGS_ROMANCE -> 2
                    else -> 0
                }
                // backgrounds needs at least three entries; a romance tab, for example, reads
                // backgrounds[2].
                background = backgrounds[index]
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return WebPageHolder(RankingPageLayout(parent.context))
    }
}
