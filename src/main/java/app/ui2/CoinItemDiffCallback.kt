/*
 * Lets DiffUtil match transaction records and decide when a matched row needs rebinding.
 */
package app.ui2

import androidx.recyclerview.widget.DiffUtil
import com.cydetro.movie.room.TransactionRecord

/**交易记录列表的差异回调。
 *
 * 按类型和 id 判断是否为同一项，
 * 按金币数判断内容是否相同。
 */
class CoinItemDiffCallback : DiffUtil.ItemCallback<TransactionRecord>() {
    override fun areContentsTheSame(oldItem: TransactionRecord, newItem: TransactionRecord): Boolean {
        // Only coin is compared, so changes to other fields never rebind a row.
        return oldItem.coin == newItem.coin
    }

    override fun areItemsTheSame(oldItem: TransactionRecord, newItem: TransactionRecord): Boolean {
        // Equal records match at once; otherwise type and id must both match, since && binds
        // tighter than ||.
        return oldItem == newItem || oldItem.type == newItem.type && oldItem.id == newItem.id
    }

}
