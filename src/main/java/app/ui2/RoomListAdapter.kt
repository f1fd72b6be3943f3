/*
 * Feeds room list items to a RecyclerView. An empty list becomes one placeholder row shown by a
 * label view, other items bind to progress views, and payload flags can request a partial rebind.
 */
package app.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.cydetro.movie.R
import com.cydetro.movie.room.RoomListItem

class RoomListAdapter
    : ListAdapter<RoomListItem, WebPageHolder>(
    SerialDiffCallback()
) {

    override fun submitList(list: List<RoomListItem>?) {
        // An empty list is shown as a single placeholder item
        if (list!!.isEmpty()) {
            super.submitList(listOf(RoomListItem.EMPTY))
            return
        }
        super.submitList(list)
    }

    // View type 1 is the placeholder, 0 a regular item
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) == RoomListItem.EMPTY) 1 else 0

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        (holder.itemView as? SerialProgressView)?.setData(getItem(position))
    }

    // The placeholder type gets a LabelView with the empty-history text and image; every other
    // type gets a SerialProgressView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        if (viewType == 1) {
            val context = parent.context
            val emptyView = LabelView(context)
            emptyView.setLabelText(R.string.history_empty, R.drawable.img_history_empty)
            return WebPageHolder(emptyView)
        }
        val context = parent.context
        val itemView = SerialProgressView(context)
        return WebPageHolder(itemView)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the full bind runs, which reaches setData through the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the first payload is read; for example, 3 triggers bindRecord, while 2 or a non-Int
        // payload does nothing.
        val flags = payloads.getOrNull(0) as? Int
        // Bit 1 of the payload requests a partial refresh of the item view
        if (flags != null && (flags and 1) == 1) {
            (holder.itemView as? SerialProgressView)?.bindRecord(getItem(position))
        }
    }
}
