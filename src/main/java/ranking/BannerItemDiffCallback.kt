/*
 * Tells a DiffUtil-driven list when two banner entries are the same item and when their contents
 * match. Each entry wraps a value that is either a single Drama or a list of FeedItem or
 * UpcomingDrama rows, and both checks first branch on that value's runtime type.
 */
package ranking

import androidx.recyclerview.widget.DiffUtil
import com.cydetro.movie.home.UpcomingDrama
import app.discover.FeedItem
import app.discover.TypedValue2
import app.episode.Drama

class BannerItemDiffCallback : DiffUtil.ItemCallback<TypedValue2<*>>() {
    /**
     * Two lists match only if their sizes are equal and, position by position, each pair has equal
     * ids and equal content. The loop stops at the first mismatch, and element pairs of any other
     * types leave the result as it was. Values that are neither two Dramas nor two lists return
     * false, so DiffUtil treats them as changed.
     */
    override fun areContentsTheSame(oldItem: TypedValue2<*>, newItem: TypedValue2<*>): Boolean {
        val o = oldItem.value
        val n = newItem.value

        if (o is Drama && n is Drama) {
            return Drama.areContentsTheSame(o, n)
        } else if (o is List<*> && n is List<*>) {
            var result = o.size == n.size
            if (result) {
                loop@ for (i in o.indices) {
                    val oldItemNew = o[i]
                    val newItemNew = n[i]
                    if (oldItemNew is FeedItem && newItemNew is FeedItem) {
                        result = oldItemNew.drama.id == newItemNew.drama.id
                        if (!result) break@loop
                        result = Drama.areContentsTheSame(oldItemNew.drama, newItemNew.drama)
                        if (!result) break@loop
                    } else if (oldItemNew is UpcomingDrama && newItemNew is UpcomingDrama) {
                        result = oldItemNew.id == newItemNew.id
                        if (!result) break@loop
                        result = oldItemNew.id == newItemNew.id
                                && oldItemNew.name == newItemNew.name
                                && oldItemNew.description == newItemNew.description
                                && oldItemNew.poster == newItemNew.poster
                                && oldItemNew.releaseDesp == newItemNew.releaseDesp
                        if (!result) break@loop
                    }
                }
            }
            return result
        } else {
            return false
        }
    }

    /**
     * Entries are the same item when their type objects are the identical reference. Two Drama
     * values must also have equal ids, while other values count as the same on type alone.
     */
    override fun areItemsTheSame(oldItem: TypedValue2<*>, newItem: TypedValue2<*>): Boolean {
        val oldItemNew = oldItem
        val newItemNew = newItem
        var result = oldItemNew.type === newItemNew.type
        if (result) {
            val o = oldItemNew.value
            val n = newItemNew.value

            if (o is Drama && n is Drama) {
                result = o.id == n.id
            }
        }

        return result
    }

    /**
     * Every changed pair yields the non-null payload 1, which DiffUtil hands to the adapter's
     * payload-aware bind call.
     */
    override fun getChangePayload(oldItem: TypedValue2<*>, newItem: TypedValue2<*>): Any = 1
}
