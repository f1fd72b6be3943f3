package app.shortvideo

import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.flow.takeWhile

// Waits until episodes of the drama are stored, then loads the drama
suspend fun ObserveEpisodesSuspend(
    dramaId: String,
    viewModel: VodViewModel,
    scriptName: String?,

    position: Int?,
) {
    // Collection stops at the first non-empty emission or when the flow completes, and only then
    // is the drama set.
    ShortPlayDatabase.instance.episodeDao().observeEpisodes(dramaId)
        .takeWhile { it.isEmpty() }
        .collect { }
    viewModel.setDramaId(dramaId, position, scriptName)
}
