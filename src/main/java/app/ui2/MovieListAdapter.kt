/*
 * Lists TransactionRecord rows and shows a placeholder when there is nothing to show. A null or
 * empty list is replaced by one TransactionRecord.EMPTY entry. getItemViewType maps that entry to
 * a LabelView with the no-data text and icon, and maps every other record to a RewardItemView
 * filled by setData. Item diffing uses CoinItemDiffCallback.
 */
package app.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.cydetro.movie.R
import com.cydetro.movie.room.TransactionRecord

class MovieListAdapter : ListAdapter<TransactionRecord, SimpleViewHolder>(CoinItemDiffCallback()) {


    companion object {

        private const val VIEW_TYPE_ITEM = 0

        private const val VIEW_TYPE_EMPTY = 1
    }

    override fun submitList(list: List<TransactionRecord>?) {
        // ListAdapter never receives an empty list, so getItemCount is at least 1 once a list has
        // been submitted.
        if (list.isNullOrEmpty()) {
            super.submitList(listOf(TransactionRecord.EMPTY))
        } else {
            super.submitList(list)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Compares with equals, so any record equal to EMPTY is also shown as the placeholder.
        return if (item == TransactionRecord.EMPTY) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val view = holder.itemView
        // The placeholder LabelView is fully set up when created, so binding skips it.
        if (view is RewardItemView) {
            view.setData(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val context = parent.context
        return SimpleViewHolder(
            if (viewType == VIEW_TYPE_EMPTY) {
                LabelView(context).apply {
                    setLabelText(
                        stringRes = R.string.no_data,
                        iconRes = R.mipmap.no_data,
                    )
                }
            } else {
                RewardItemView(context)
            }
        )
    }
}
