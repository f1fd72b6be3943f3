package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.WebPageHolder

/** My List's two pages: page 0 lists the saved dramas, page 1 the watch history in a grid. */
class HomeAdapter(
    private val dramaAdapter: RecyclerView.Adapter<*>,
    private val historyAdapter: RecyclerView.Adapter<*>,
) : RecyclerView.Adapter<WebPageHolder>() {
    override fun getItemCount(): Int = 2

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder =
        WebPageHolder(RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            // The history cards are 3:4 posters, three to a row; the placeholder spans the row.
            layoutManager = if (viewType == 0) LinearLayoutManager(parent.context) else GridLayoutManager(parent.context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = if (historyAdapter.getItemViewType(position) == 1) 3 else 1
                }
            }
            adapter = if (viewType == 0) dramaAdapter else historyAdapter
        })

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) = Unit
}
