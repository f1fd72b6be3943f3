/*
 * Watches the drama's stored episodes while the activity is at least started. Once the first
 * episode has both a non-empty vid and a non-empty video URL, it calls openDramaEpisode.
 */
package deeplink

import androidx.lifecycle.flowWithLifecycle
import com.cydetro.movie.MainActivity
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.flow.filter
import kotlin.jvm.internal.Ref

suspend fun observeDeepLinkEpisode(dramaId: String, activity: MainActivity) {
    val subscribedEpisodes = ShortPlayDatabase.instance.episodeDao()
        .observeEpisodes(dramaId)
    // After the flag is set, the filter drops every later emission, so openDramaEpisode runs once
    // per watch while collection continues until the scope ends.
    val deepLinkSet = Ref.BooleanRef()
    subscribedEpisodes
        .flowWithLifecycle(activity.lifecycle)
        .filter { !deepLinkSet.element }
        .collect {
            deepLinkSet.element =
                !it.getOrNull(0)?.vid.isNullOrEmpty() && !it.getOrNull(0)?.videoUrl.isNullOrEmpty()
            if (deepLinkSet.element) {
                DeeplinkManager.openDramaEpisode(activity)
            }
        }
}
