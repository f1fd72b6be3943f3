package app.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.movie.R

/**
 * The top of the Me tab: the profile header, then the settings rows; row i runs
 * ViewConfigurator(11 + i) with the row's context (My List, transactions, language, feedback,
 * privacy, about).
 */
class Continuation2 : RecyclerView.Adapter<WebPageHolder>() {
    private val rows = intArrayOf(
        R.string.my_list_tab, R.string.transaction_history, R.string.language,
        R.string.feedback, R.string.privacy_policy, R.string.about_us,
    ).mapIndexed { i, text -> MenuAdapter.MenuItem(text) { ViewConfigurator(11 + i).invoke(it) } }

    override fun getItemCount(): Int = 1 + rows.size

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder =
        WebPageHolder(if (viewType == 0) ProfileHeaderView(parent.context) else DualTextBar(parent.context))

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val bar = holder.itemView as? DualTextBar ?: return
        val row = rows[position - 1]
        bar.callback = row
        bar.startLabel.setText(row.stringResId)
        bar.endLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
    }
}
