/*
 * Compares whole lists of RankingDrama as single diff items. Two lists count as the same item when
 * they have equal size and matching drama ids at every position. Their contents match only when
 * the lists are equal.
 */
package ranking

import androidx.recyclerview.widget.DiffUtil
import com.cydetro.movie.home.RankingDrama

class DramaDiffCallback : DiffUtil.ItemCallback<List<RankingDrama>>()
{
    override fun areItemsTheSame(oldItem: List<RankingDrama>, newItem: List<RankingDrama>): Boolean
    {
        if (oldItem.size != newItem.size) {
            return false
        }
        oldItem.indices.forEach { index ->
            if (oldItem[index].drama?.id != newItem[index].drama?.id) {
                return false
            }
        }
        return true
    }

    override fun areContentsTheSame(oldItem: List<RankingDrama>, newItem: List<RankingDrama>): Boolean
    {
        return oldItem == newItem
    }
}
