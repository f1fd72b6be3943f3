/*
 * Extension properties give any Context the current episode and the episode list, taken from the
 * VodVideoActivity's own viewModel or else from the activity's RecommendViewModel.
 */
package app.foryou

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.video.VodVideoActivity

/**
 * A Context that is neither VodVideoActivity nor ComponentActivity makes the cast throw
 * ClassCastException.
 */
val Context.currentEpisode: EpisodeRecord?
    get() = if (this is VodVideoActivity) viewModel.currentEpisode.value else (this as ComponentActivity).viewModels<RecommendViewModel>().value.currentEpisode.value

val Context.episodeListState: LiveData<List<EpisodeRecord>>
    get() = if (this is VodVideoActivity) viewModel.episodeList else (this as ComponentActivity).viewModels<RecommendViewModel>().value.recommendations
