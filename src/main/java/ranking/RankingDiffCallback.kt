/*
 * Tells DiffUtil how ranking feed entries compare: the same instance, or the same position and
 * drama id, counts as the same entry, and an unchanged drama name and cover URL counts as the same
 * contents.
 */
package ranking

import androidx.recyclerview.widget.DiffUtil
import app.discover.FeedItem

class RankingDiffCallback : DiffUtil.ItemCallback<FeedItem>() {
    override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
        val oldFeed = oldItem as FeedItem
        val newFeed = newItem as FeedItem
        return oldFeed === newFeed || oldFeed.position == newFeed.position && oldFeed.drama.id == newFeed.drama.id
    }

    override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
        val oldFeed = oldItem as FeedItem
        val newFeed = newItem as FeedItem
        val drama = oldFeed.drama
        return drama.name == newFeed.drama.name && drama.localCoverUrl == newFeed.drama.localCoverUrl
    }

    /**
     * A non-null payload makes changed entries rebind with a payload rather than run a full change
     * animation.
     */
    override fun getChangePayload(oldItem: FeedItem, newItem: FeedItem): Any? = 1
}
