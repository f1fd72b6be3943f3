/*
 * Fills an EpisodePanel from a payload whose type depends on origin, which is fixed by the
 * constructor used. Origin 0 expects a Drama and rewrites only the hint label: the completed text
 * when the current and total episode counts are equal, otherwise the updated-to count. Any other
 * origin expects a list of EpisodeRecord. It builds a new EpisodePageAdapter that shares the
 * panel's dismissCallback, installs it on the pager, attaches the tabs and scrolls to the page
 * holding the current episode.
 */
package app.ui2

import android.content.Context
import app.callbacks2.DispatchCallbacks
import app.foryou.currentEpisode
import app.ui.getStringCompat
import com.cydetro.movie.R
import com.google.android.material.tabs.TabLayoutMediator
import com.cydetro.movie.room.EpisodeRecord
import app.episode.Drama

/** Binds data to an [EpisodePanel]: the episode count label, or the pager with its tabs. */
class EpisodeBinder private constructor(
    private val context: Context,
    private val holder: EpisodePanel,
    val origin: Int
) : Function1<Any?, Unit> {

    /** Binds the episode list to the pager and tabs. */
    constructor(
        context: Context,
        holder: EpisodePanel
    ) : this(context, holder, 1)

    /** Updates the episode count label. */
    constructor(
        container: EpisodePanel,
        activity: Context
    ) : this(activity, container, 0)

    override fun invoke(payload: Any?) {
        when (origin) {
            0 -> (payload as Drama).let { entity ->
                if (entity.episodesNow == entity.episodesTotal) {
                    holder.hintText.text = "(${getStringCompat(R.string.episodes_completed, holder)})"
                } else {
                    holder.hintText.text = "(${context.getString(R.string.episodes_updated_to, entity.episodesNow)})"
                }
            }

            else -> (payload as List<EpisodeRecord>).let { episodes ->
                val current = context.currentEpisode

                // Gives -1 when there is no current episode or no serial number matches.
                val currentIndex = episodes.indexOfFirst { current != null && it.serialNo == current.serialNo }
                EpisodePageAdapter(episodes, currentIndex).also {
                    it.dismissCallback = holder.dismissCallback
                    holder.pager.let { pager ->
                        pager.setAdapter(it)
                        TabLayoutMediator(holder.tabLayout, pager, DispatchCallbacks(it, 6)).attach()
                        // The page is the index divided by 50, so index 120 opens page 2, and -1 /
                        // 50 is 0 in integer division, so no match opens page 0.
                        pager.setCurrentItem(currentIndex / 50)
                    }
                }
            }
        }
    }
}
