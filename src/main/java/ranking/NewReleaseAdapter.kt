/*
 * Shows a list of FeedItem cards, each a NewReleaseItemView, using RankingDiffCallback to diff
 * list updates.
 */
package ranking

import app.ui2.WebPageHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.discover.FeedItem

class NewReleaseAdapter : ListAdapter<FeedItem, WebPageHolder>(RankingDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        val webPageView = NewReleaseItemView(parent.context)
        return WebPageHolder(webPageView)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only NewReleaseItemView.
        val webPageView = holder.itemView as NewReleaseItemView
        webPageView.bind(getItem(position))
    }
}
