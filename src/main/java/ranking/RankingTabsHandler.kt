/*
 * A single function object whose behavior is chosen by kind and which serves as a callback for the
 * ranking pager, with arg cast to whatever type that kind expects. Kind 0 connects a ViewPager2 to
 * the owner's adapter and page listener. Kinds 1 to 3 style the three tab labels and give each a
 * click handler, which is a new instance of this class. Kind 4 splits a loaded RankingList into
 * three typed tab lists. Kinds 5 and 6 select tabs 2 and 0, and any other kind selects tab 1.
 */
package ranking

import android.graphics.Color
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.discover.RankingTab
import app.discover.TypedValue2
import app.ui.DimenUtils
import app.ui.DimenUtils.dp
import app.ui.DimenUtils.dpFloat
import app.ui.getColorCompat
import app.ui.setFontWeight
import app.ui.setMargins
import app.ui.setOnClick
import app.ui.setRoundedBackground
import com.cydetro.movie.R
import com.cydetro.movie.home.RankingList

class RankingTabsHandler(val owner: RankingPagerView, val kind: Int) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked against kind, so passing a different view type throws
                // ClassCastException.
                val tabViewPager2 = arg as ViewPager2
                tabViewPager2.adapter = owner.adapter
                tabViewPager2.registerOnPageChangeCallback(RankingPagerView.PageSelectedListener(owner))
            }

            1 -> {
                val hotLabel = arg as TextView
                // The hot label starts in the highlighted style, with a filled background, white
                // text and weight 600. The other two labels use an outline with 40% alpha text and
                // weight 400.
                hotLabel.setMargins(dp(16), RankingSpacing.TAB_MARGIN)
                hotLabel.setPadding(dp(16), dp(2), dp(16), dp(3))
                hotLabel.setText(R.string.discover_rankings_hot)
                hotLabel.textSize = 16f
                hotLabel.setFontWeight(600)
                hotLabel.setTextColor(Color.WHITE)
                hotLabel.setRoundedBackground(
                    cornerRadius = dpFloat(24),
                    fillColor = R.color.orange_daf.getColorCompat(hotLabel)
                )
                // A click runs kind 6, which selects tab 0, the hot list.
                hotLabel.setOnClick(RankingTabsHandler(owner, 6))
            }

            2 -> {
                val originalLabel = arg as TextView
                originalLabel.setMargins(dp(16))
                originalLabel.setPadding(dp(16), dp(2), dp(16), dp(3))
                originalLabel.setText(R.string.discover_rankings_original)
                originalLabel.textSize = 16f
                originalLabel.setFontWeight(400)
                originalLabel.setTextColor(DimenUtils.alphaColor(0.4f))
                originalLabel.setRoundedBackground(
                    cornerRadius = dpFloat(24),
                    strokeWidth = dp(1),
                    strokeColor = DimenUtils.alphaColor(0.4f)
                )
                // Kind 7 has no explicit branch, so it reaches else and selects tab 1.
                originalLabel.setOnClick(RankingTabsHandler(owner, 7))
            }

            3 -> {
                val romanceRomance = arg as TextView
                romanceRomance.setMargins(dp(16))
                romanceRomance.setPadding(dp(16), dp(2), dp(16), dp(3))
                romanceRomance.setText(R.string.discover_rankings_romance)
                romanceRomance.textSize = 16f
                romanceRomance.setFontWeight(400)
                romanceRomance.setTextColor(DimenUtils.alphaColor(0.4f))
                romanceRomance.setRoundedBackground(
                    cornerRadius = dpFloat(24),
                    strokeWidth = dp(1),
                    strokeColor = DimenUtils.alphaColor(0.4f)
                )
                // Kind 5 selects tab 2, the romance list.
                romanceRomance.setOnClick(RankingTabsHandler(owner, 5))
            }

            4 -> {
                // Generics are erased, so this cast checks only that arg is a List; the element
                // types are checked only when the elements are read.
                val records = arg as List<TypedValue2<Any?>>
                // Only the first record of type DISCOVER_RANKINGS is used. If there is none, or
                // its value is not a RankingList, nothing is submitted and the adapter keeps its
                // current list.
                val loaded = records.firstOrNull { it.type == RankingTab.DISCOVER_RANKINGS }
                    ?.value as? RankingList
                if (loaded != null) {
                    // Each list is copied with copyToType to its tab type, so
                    // RankingItemView2.bind sees the TAB_ types when choosing colors. A null
                    // sublist stays null. The order hot, original, romance matches tab indexes 0,
                    // 1 and 2, which kinds 6, 7 and 5 select.
                    val tabs = listOf(
                        TypedValue2(RankingTab.TAB_RANKINGS_HOT, loaded.hot?.map { it.copyToType(RankingTab.TAB_RANKINGS_HOT) }),
                        TypedValue2(RankingTab.TAB_RANKINGS_ORIGINAL, loaded.original?.map { it.copyToType(RankingTab.TAB_RANKINGS_ORIGINAL) }),
                        TypedValue2(RankingTab.TAB_RANKINGS_ROMANCE, loaded.romance?.map { it.copyToType(RankingTab.TAB_RANKINGS_ROMANCE) })
                    )
                    owner.adapter.submitList(tabs)
                }
            }

            5 -> owner.selectTab(2)

            6 -> owner.selectTab(0)

            else -> owner.selectTab(1)
        }
    }
}
