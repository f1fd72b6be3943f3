/*
 * Shows RankingDrama rows, each in a RankingItemView2, diffed by SimpleDiffCallback and bound from
 * the list item at each position.
 */
package ranking

import app.ui2.SimpleDiffCallback
import app.ui2.WebPageHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.cydetro.movie.home.RankingDrama

class RankingAdapter : ListAdapter<RankingDrama, WebPageHolder>(SimpleDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        val webPageView = RankingItemView2(parent.context)
        return WebPageHolder(webPageView)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates RankingItemView2.
        val webPageView = holder.itemView as RankingItemView2
        webPageView.bind(getItem(position))
    }
}
