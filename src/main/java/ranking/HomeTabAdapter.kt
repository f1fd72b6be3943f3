/*
 * Supplies the home pager's three fixed pages, creating each page view by its position.
 */
package ranking

import app.ui2.WebPageHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HomeTabAdapter : RecyclerView.Adapter<WebPageHolder>() {
    override fun getItemCount(): Int = 3
    /**
     * Using the position as the view type keeps each page in its own pool, so a holder is never
     * rebound to another page. Type 2 and above all create ForYouViewModel.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        val webPageView = when (viewType) {
            0 -> DiscoverLayout(parent.context)
            1 -> RankingPagerView(parent.context)
            else -> ForYouViewModel(parent.context)
        }
        return WebPageHolder(webPageView)
    }

    /**
     * Nothing to bind here, since the adapter passes no data to the page views.
     */
    override fun onBindViewHolder(holder: WebPageHolder, position: Int): Unit = Unit
}
