/*
 * Feeds MyListItem rows from a list of Drama. A null or empty list is replaced by a single
 * Drama.EMPTY entry, which is shown as a LabelView with a no-data label and picture. Partial
 * rebinds with an Int payload refresh only the played count.
 */
package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.episode.Drama
import app.list.RecordDiffCallback
import app.ui2.LabelView
import app.ui2.WebPageHolder
import com.cydetro.movie.R

class RecordAdapter : ListAdapter<Drama, WebPageHolder>(RecordDiffCallback()) {
    override fun submitList(list: List<Drama>?) {
        // An empty list turns into one row of view type 1, so the placeholder appears in place of
        // a blank page.
        if (list.isNullOrEmpty()) {
            super.submitList(listOf(Drama.EMPTY))
        } else {
            super.submitList(list)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val it = getItem(position)
        return if (it == Drama.EMPTY) 1 else 0
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        (holder.itemView as? MyListItem)?.setData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        if (viewType == 1) {
            return WebPageHolder(LabelView(parent.context).apply {
                setLabelText(R.string.noData, R.drawable.img_drama_empty)
            })
        }
        return WebPageHolder(MyListItem(parent.context))
    }

    override fun onBindViewHolder(
        holder: WebPageHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Without payloads, super does a full bind through the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Bit 1 of the payload refreshes only the played count
        val flags = payloads.getOrNull(0) as? Int
        // Only the first payload is read; a payload of 3 has its lowest bit set and rebinds the
        // count, while 2 or any non-Int value rebinds nothing.
        if (flags != null && flags and 1 == 1) {
            (holder.itemView as? MyListItem)?.bindPlayedCount(getItem(position))
        }
    }
}
