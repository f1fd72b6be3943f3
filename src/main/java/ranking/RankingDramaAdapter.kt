/*
 * Lists RankingDrama rows, each in a RankingItemView created per view holder and filled by bind.
 * List updates go through ListAdapter diffing with SimpleDiffCallback.
 */
package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui2.SimpleDiffCallback
import app.ui2.WebPageHolder
import com.cydetro.movie.home.RankingDrama

class RankingDramaAdapter: ListAdapter<RankingDrama, ViewHolder>(SimpleDiffCallback())
{
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        (holder as WebPageHolder).itemView.run {
            // onCreateViewHolder only makes RankingItemView, so this cast holds while
            // there is a single view type.
            with(this as RankingItemView) {
                // Runs again whenever a recycled view is rebound, so the row shows what this call
                // sets for the item at this position.
                bind(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return WebPageHolder(RankingItemView(parent.context))
    }
}
