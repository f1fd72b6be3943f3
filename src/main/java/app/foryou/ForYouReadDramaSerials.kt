/*
 * Loads the stored episode records for the current episode's drama and publishes them as
 * recommendations. With no current episode or no drama id, it returns without changing anything.
 */
package app.foryou

import app.share.setValueIfChanged
import com.cydetro.movie.room.ShortPlayDatabase

class ForYouReadDramaSerials(private val viewModel: RecommendViewModel) {

    suspend operator fun invoke() {

        val re = viewModel.currentEpisode.value

        val episode = re ?: return
        val drama = episode.dramaId ?: return

        val repo = ShortPlayDatabase.instance.episodeRecordRepository()

        val list = repo.loadRecordsByDrama(drama)

        viewModel.recommendations.setValueIfChanged(list)
    }
}
