package app.ui2

import androidx.recyclerview.widget.DiffUtil
import com.cydetro.movie.room.EpisodeRecord

/** [DiffUtil.ItemCallback] for [EpisodeRecord]: items match by drama id, contents by serial number and played state. */
class SerialDiffCallback : DiffUtil.ItemCallback<EpisodeRecord>() {

    override fun areContentsTheSame(oldItem: EpisodeRecord, newItem: EpisodeRecord) = oldItem.serialNo == newItem.serialNo &&
            oldItem.played == newItem.played

    /**
     * Records with the same dramaId count as the same item even when their serial numbers differ.
     */
    override fun areItemsTheSame(oldItem: EpisodeRecord, newItem: EpisodeRecord) = oldItem === newItem || oldItem.dramaId == newItem.dramaId

    /**
     * Returns payload 0 when serial number and played state are unchanged, otherwise 1.
     */
    override fun getChangePayload(oldItem: EpisodeRecord, newItem: EpisodeRecord): Any? = if (oldItem.serialNo == newItem.serialNo && oldItem.played == newItem.played) 0 else 1

    companion object
}
