/*
 * Splits the episode records into pages of 50, one nested RecyclerView per page. Each page's
 * EpisodeListAdapter gets its sublist and its first index as positionOffset, and the page holding
 * focusPosition scrolls toward it.
 */
package app.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.foryou.SwitchLambda
import app.ui.addRecyclerViewWithDefaults
import com.cydetro.movie.room.EpisodeRecord
import kotlin.math.ceil

class EpisodePageAdapter(
    val records: List<EpisodeRecord>,
    val focusPosition: Int
) : RecyclerView.Adapter<WebPageHolder>() {
    var dismissCallback: () -> Unit = { }
    override fun getItemCount(): Int {
        // Rounds up, so 120 records make 3 pages with 20 on the last, and an empty list makes
        // none.
        return ceil(records.size / 50F).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        val view = addRecyclerViewWithDefaults(parent, SwitchLambda(this, 25), 3)
        return WebPageHolder(view)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val list = holder.itemView as RecyclerView
        var start = position * 50
        var end = start + 50
        if (end > records.size) end = records.size
        val adapter = list.adapter as? EpisodeListAdapter
        if (adapter != null) {
            adapter.positionOffset = start
            adapter.submitList(records.subList(start, end))
        }
        if (focusPosition in start..end) {
            // Focus 73 gives 73 % 50 = 23, then 23 / 5 - 2 = 2, so the list scrolls to item 10,
            // two blocks of five before the focus's block; a negative result is clamped to 0.
            list.scrollToPosition((focusPosition % 50 / 5 - 2).let { if (it >= 0) it else 0 } * 5)
        }
    }
}
