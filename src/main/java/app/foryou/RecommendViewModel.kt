/*
 * Activity-shared state for the recommended feed: the episode list, the current episode, the
 * current drama's records and star row, and loading flags. playAt maps a pager position onto the
 * list, reports exposure, publishes the episode and loads its drama and sibling records. Helpers
 * handle expiry refresh, finding the next different drama and logging an empty list.
 */
package app.foryou

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics2.AnalyticsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.episode.Drama
import app.share.setValueIfChanged
import app.ui.launchInScope
import app.ui2.ClockSync
import app.shortvideo.BounceReporter
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase

class RecommendViewModel : ViewModel() {
    companion object

    val isLoading = MutableLiveData(false)
    val isRefreshing = MutableLiveData(false)
    val episodes = MutableLiveData<List<EpisodeRecord>>()
    val currentEpisode = MutableLiveData<EpisodeRecord>()
    val recommendations = MutableLiveData<List<EpisodeRecord>>()
    val starState = MutableLiveData<Drama>()

    val scrollPosition = MutableLiveData<Int>()
    /**
     * Passed to exposure reporting on each playAt.
     */
    val exposedIds = HashSet<String>()

    val clickedIds = HashSet<DramaKey>()
    val loadedIds = HashSet<DramaKey>()

    /** Fallback when the recommend request fails: the stored or built-in id lists. */
    fun foryouReadLocalDramaList() {
        // Runs on IO so the fallback read stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) { readLocalJson() }
    }

    /** Reports that the current drama's episode list is not loaded for the episode sheet. */
    fun foryouReportError() {
        // Only logs; nothing is reloaded here.
        if (recommendations.value.isNullOrEmpty()) {
            AnalyticsLogger.logEvent("stream_list_empty", dramaId = currentEpisode.value?.dramaId, vid = currentEpisode.value?.id)
        }
    }

    fun checkExpired(episode: EpisodeRecord?) {
        // expireAt is in seconds and server time in milliseconds: expireAt 100 expires once server
        // time passes 100000. Negative played is stored as 0.
        if (episode != null && episode.expireAt * 1000 < ClockSync.currentServerTime()) {
            ProgressRecorder.recordProgress(episode.vid, episode.played.coerceAtLeast(0L))
            // Re-emit the list so observers refresh the expired item
            episodes.value = episodes.value
        }
    }

    fun findNextDifferentIndex(list: List<EpisodeRecord>): Int {
        // Needs a non-empty list, or the modulo divides by zero. Returns an unwrapped index:
        // currentIndex 5, dramas [A,A,B,A] gives current A at 1, B at 2, result 6; 0 when all
        // share one drama.
        val currentItem = list[currentIndex % list.size]
        for (i in 1 until list.size) {
            if (list[(currentIndex + i) % list.size].dramaId != currentItem.dramaId) {
                return currentIndex + i
            }
        }
        return 0
    }

    var recommendedIds: List<String>? = null
    /**
     * currentIndex keeps the raw position, while listIndex is wrapped into the list.
     */
    var currentIndex = 0
    var listIndex = 0
    var listSize = 0
    fun playAt(position: Int) {
        // With no list nothing happens; position 7 and listSize 5 give listIndex 2.
        if (listSize > 0) {
            listIndex = position % listSize
            episodes.value?.getOrNull(listIndex)?.let { episode ->
                BounceReporter.episode = episode
                // Exposure is reported before currentEpisode changes.
                EventType.EXPOSURE.report(null, exposedIds)
                currentIndex = position
                currentEpisode.setValueIfChanged(episode)
                launchInScope {
                    val drama = ShortPlayDatabase.instance.dramaDao().findById(episode.dramaId)
                    // starState keeps its last value when the drama row is missing.
                    if (drama != null) {
                        starState.setValueIfChanged(drama)
                    }
                    ShortPlayDatabase.instance.episodeDao().loadRecordsByDrama(episode.dramaId).run {
                        recommendations.setValueIfChanged(this)
                    }
                }
            }
        }
    }
}
