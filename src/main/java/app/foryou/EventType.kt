package app.foryou

import analytics.ServiceFactory
import app.shortvideo.BounceReporter
import com.cydetro.movie.room.EpisodeRecord
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** User actions on a drama that go to the recommender's upload_user_action. */
enum class EventType(val eventType: String) {
    EXPOSURE("exposure"),
    CLICK("click"),
    LIKE("like"),
    COLLECTION("collection");

    /**
     * Reports the given episode's drama, or the playing one when null. A drama already in
     * reportedIds is not reported again.
     */
    @JvmOverloads
    fun report(episode: EpisodeRecord?, reportedIds: MutableCollection<String>? = null) {
        val dramaId = (episode ?: BounceReporter.episode)?.dramaId ?: return
        if (reportedIds != null && !reportedIds.add(dramaId)) return
        onSelect(dramaId)
    }

    /** Uploads in the background; a failed upload is dropped. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun onSelect(dramaId: String) {
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            ServiceFactory.api.uploadRecommendAction(AnalyticsEvent(dramaId, eventType))
        }
    }
}
