package app.list

import androidx.recyclerview.widget.DiffUtil
import app.episode.Drama

/** [DiffUtil.ItemCallback] for My List's dramas: items match by id; a change of the played count only gives payload 1. */
class RecordDiffCallback : DiffUtil.ItemCallback<Drama>() {
    override fun areItemsTheSame(oldItem: Drama, newItem: Drama) = oldItem === newItem || oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Drama, newItem: Drama) =
        oldItem.played == newItem.played && oldItem.star == newItem.star && oldItem.localName == newItem.localName

    override fun getChangePayload(oldItem: Drama, newItem: Drama): Any? = if (oldItem.played != newItem.played) 1 else null
}
