/*
 * Feeds FeedItem posters to a banner pager, reporting an effectively endless count so positions
 * wrap around whatever list was submitted. Each page is a RankingPosterView whose cover is loaded
 * from the drama's local cover URL.
 */
package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.discover.FeedItem
import app.share.loadShapeableImage
import app.ui2.SimpleDiffCallback
import app.ui2.WebPageHolder

class BannerAdapter: ListAdapter<FeedItem, ViewHolder>(SimpleDiffCallback())
{
    /**
     * Reported even when the list is empty; onBindViewHolder maps each position back into the list
     * with a modulo.
     */
    override fun getItemCount() = Int.MAX_VALUE

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        (holder as WebPageHolder).itemView.run {
            if (this !is RankingPosterView) return@run
            val size = currentList.size
            // With 5 items, position 12 binds item 12 % 5 = 2; with an empty list nothing is
            // bound.
            val item: FeedItem? = if (size > 0) currentList.getOrNull(position % size) else null
            item ?: return@run
            this.item = item
            cover.loadShapeableImage(item.drama.localCoverUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return WebPageHolder(RankingPosterView(parent.context))
    }
}
