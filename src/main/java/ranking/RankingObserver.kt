/*
 * Logs a show event for the item a view currently holds whenever the observed page or tab changes.
 * kind decides the casts: 0 expects a RankingItemView and an Int page, 1 a NewReleaseItemView and
 * a RankingTab, 2 a RankingItemView2 and a RankingTab. A mismatched pairing throws
 * ClassCastException, and any other kind does nothing. Event names are the item type's key plus
 * _show, with the one-based rank and drama id joined by #.
 */
package ranking

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.discover.RankingTab
import app.foryou.EventType
import app.discover.DiscoverManager
import analytics2.AnalyticsLogger

class RankingObserver(val target: LifecycleOwner, val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                val itemView = target as RankingItemView
                val page = value as Int
                val rankingDrama = itemView.item
                if (rankingDrama != null) {
                    val type = rankingDrama.type
                    // Pages 0 and 1 match hot entries, 2 and 3 original ones, and 4 and 5 romance
                    // ones; even pages then take positions 0 to 2 and odd pages 3 to 5. On page 3,
                    // an original entry at position 4 passes because 4 / 3 and 3 % 2 are both 1,
                    // and it logs rank 5.
                    if ((if (page != 0 && page != 1) {
                            if (page != 2 && page != 3) {
                                (page == 4 || page == 5) &&
                                        type == RankingTab.DISCOVER_RANKINGS_ROMANCE
                            } else {
                                type == RankingTab.DISCOVER_RANKINGS_ORIGINAL
                            }
                        } else {
                            type == RankingTab.DISCOVER_RANKINGS_HOT
                        })
                        && rankingDrama.position / 3 == page % 2
                    ) {
                        val eventName = rankingDrama.type.key + "_show"
                        val rank = rankingDrama.position + 1
                        val drama = rankingDrama.drama
                        AnalyticsLogger.logEvent(eventName, rank.toString() + "#" + drama?.id)
                    }
                }
            }

            1 -> {
                val itemView = target as NewReleaseItemView
                val tab = value as RankingTab
                val item = itemView.item
                if (item != null) {
                    val itemType = item.type
                    val newTab = RankingTab.TAB_NEW
                    if (tab == newTab && itemType == newTab || tab == RankingTab.TAB_DISCOVER && (itemType == RankingTab.MUST_WATCH || itemType == RankingTab.NEW_RELEASE_2 || itemType == RankingTab.DRAMA_2)) {
                        AnalyticsLogger.logEvent(
                            itemType.key + "_show",
                            (item.position + 1).toString() + "#" + item.drama.id
                        )
                        // The exposure is dispatched only while needsReload is false, and the flag
                        // is set right after. Later tab changes repeat the log but not the
                        // dispatch until the flag is cleared.
                        if (!itemView.needsReload) {
                            DiscoverManager.dispatchMustWatch(EventType.EXPOSURE, item)
                            itemView.needsReload = true
                        }
                    }
                }
            }

            2 -> {
                val page = target as RankingItemView2
                val tab = value as RankingTab
                val rankingDrama = page.item
                if (rankingDrama != null && tab == rankingDrama.type) {
                    val eventName = rankingDrama.type.key + "_show"
                    val rank = rankingDrama.position + 1
                    val drama = rankingDrama.drama
                    AnalyticsLogger.logEvent(eventName, rank.toString() + "#" + drama?.id)
                }
            }

            else -> Unit
        }
    }
}
