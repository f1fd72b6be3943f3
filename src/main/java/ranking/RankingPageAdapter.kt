package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui2.WebPageHolder

class RankingPageAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(DramaDiffCallback()) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WebPageHolder).itemView.run {
            // Each item is one page's list and is handed to that page's own adapter, which diffs
            // it.
            val page = this as DiscoverRankingSinglePage
            page.pageAdapter.submitList(getItem(position) as List<Any>)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WebPageHolder(DiscoverRankingSinglePage(parent.context))
    }
}
