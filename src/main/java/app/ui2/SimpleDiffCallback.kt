package app.ui2

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** Diffs items by equality: the same instance, or equal data, is the same item with the same content. */
class SimpleDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
