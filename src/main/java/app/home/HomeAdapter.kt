package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.WebPageHolder

/** My List's two pages: page 0 lists the saved dramas, page 1 the watch history. */
class HomeAdapter(
    private val dramaAdapter: RecyclerView.Adapter<*>,
    private val historyAdapter: RecyclerView.Adapter<*>,
) : RecyclerView.Adapter<WebPageHolder>() {
    override fun getItemCount(): Int = 2

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder =
        WebPageHolder(RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            layoutManager = LinearLayoutManager(parent.context)
            adapter = if (viewType == 0) dramaAdapter else historyAdapter
        })

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) = Unit
}
