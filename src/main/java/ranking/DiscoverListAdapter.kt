/*
 * Shows the discover feed as a diffing list. Each row's view type is the ordinal of its item's
 * RankingTab. Creation maps those ordinals to row views: banner, rankings section, ranking pager,
 * new-release item, footer text, and a vertical stack for any other tab. Binding switches on the
 * concrete view class and casts item.value to the shape that view expects. So the type-to-view
 * table and the casts must change together.
 */
package ranking

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.ListAdapter
import app.discover.FeedItem
import app.discover.RankingTab
import app.discover.TypedValue2
import app.ui.addTextView
import app.ui.getColorCompat
import app.ui2.WebPageHolder
import com.cydetro.movie.R
import com.cydetro.movie.home.RankingList

class DiscoverListAdapter : ListAdapter<TypedValue2<*>, WebPageHolder>(BannerItemDiffCallback()) {
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        // Creation and binding both key off this ordinal, so they stay matched even if RankingTab
        // entries are reordered.
        return data.type.ordinal
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val adapter = holder.itemView
        when (adapter) {
            is HomeBannerView -> {
                val list = getItem(position).value as List<*>?
                val finalList = list?.take(8) ?: emptyList<Any>()
                adapter.bannerAdapter.submitList(finalList.filterIsInstance<FeedItem>())

                // Starts on page size*100 (8 items gives page 800); being a multiple of the size,
                // it reduces to index 0 under any modulo by the count, and 0 items gives page 0.
                adapter.pager.setCurrentItem(finalList.size * 100, false)
                adapter.indicator.itemCount = finalList.size
            }

            is HomeSectionView -> {
                val data = getItem(position).value as RankingList?
                val hot_0_3 = data?.hot?.take(3)
                val hot_3_6 = data?.hot?.filter { it.position in 3..5 }

                val org_0_3 = data?.original?.take(3)
                val org_3_6 = data?.original?.filter { it.position in 3..5 }

                val best_0_3 = data?.romance?.take(3)
                val best_3_6 =
                    data?.romance?.filter { it.position in 3..5 }

                // Always submits six pages in fixed order (hot, original, romance, two each); with
                // null data every page is null.
                adapter._pagerAdapter.submitList(
                    listOf(
                        hot_0_3,
                        hot_3_6,
                        org_0_3,
                        org_3_6,
                        best_0_3,
                        best_3_6
                    )
                )
            }

            is VerticalStackLayout -> {
                val typed = getItem(position)
                // MUST_WATCH rows hide their title; every row still gets its label set.
                adapter.titleView.isGone = typed.type == RankingTab.MUST_WATCH
                adapter.titleView.setText(typed.type.label)

                // A non-list value binds an empty list; take(6) runs before the FeedItem filter,
                // so non-FeedItem entries among the first six leave fewer than six.
                val list = typed.value as? List<*> ?: emptyList<Any>()
                adapter.dataHolder.submitList(list.take(6).filterIsInstance<FeedItem>())


            }

            is DiscoverRankingPager -> {
                val item = getItem(position)
                adapter.titleView.setText(item.type.label)
                adapter.pageState.submitList(item.value as? List<Any> ?: listOf())
            }

            is NewReleaseItemView -> {
                val item = getItem(position)
                // Hard cast: a NEW_RELEASE-style row needs a single FeedItem as its value.
                adapter.bind(item.value as FeedItem)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): WebPageHolder {
        return when (type) {
            RankingTab.BANNER.ordinal -> WebPageHolder(
                HomeBannerView(parent.context)
            )

            RankingTab.DISCOVER_RANKINGS.ordinal ->
                WebPageHolder(HomeSectionView(parent.context))

            RankingTab.UPCOMING_2.ordinal ->
                WebPageHolder(DiscoverRankingPager(parent.context))

            RankingTab.DRAMA_2.ordinal ->
                WebPageHolder(NewReleaseItemView(parent.context))

            RankingTab.FOOTER.ordinal -> WebPageHolder(
                // Made without adding it to the list: the list attaches its rows itself.
                parent.addTextView(addToLayout = false) {
                    ViewConfigurer(parent).invoke(this)
                    textSize = 12f
                    setTextColor(R.color.text_footer.getColorCompat(parent))
                }
            )

            else -> WebPageHolder(VerticalStackLayout(parent.context))
        }
    }
}
