/*
 * Pages through whole rankings: each item is a list of RankingDrama shown by a
 * DiscoverRankingSinglePage, whose own pageAdapter receives that list on bind.
 */
package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui2.WebPageHolder
import com.cydetro.movie.home.RankingDrama

class RankingPageAdapter : ListAdapter<List<RankingDrama>?, RecyclerView.ViewHolder>(
    // Pages may be null (a missing ranking); the differ compares only non-null pages.
    @Suppress("UNCHECKED_CAST") (DramaDiffCallback() as DiffUtil.ItemCallback<List<RankingDrama>?>)
) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WebPageHolder).itemView.run {
            // The cast holds because every holder comes from onCreateViewHolder below.
            val page = this as DiscoverRankingSinglePage
            page.pageAdapter.submitList(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WebPageHolder(DiscoverRankingSinglePage(parent.context))
    }
}
