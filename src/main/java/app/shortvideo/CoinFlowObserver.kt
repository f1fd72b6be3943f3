/*
 * Watches the stored coin balance while the activity's lifecycle is at least started and, on each
 * distinct emission, retries unlocking the current episode through VodViewModel.tryUnlockEpisode.
 */
package app.shortvideo

import androidx.lifecycle.flowWithLifecycle
import app.datastore.CoinFlow
import app.datastore.dataStore
import com.cydetro.movie.video.VodVideoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged

class CoinFlowObserver(private val activity: VodVideoActivity) {

    // Stops observing once the episode could be unlocked
    suspend fun observe(scope: CoroutineScope) {
        CoinFlow(activity.dataStore.data)
            .distinctUntilChanged()
            .flowWithLifecycle(activity.lifecycle)
            .collect { coins: Int? ->

                if (VodViewModel.tryUnlockEpisode(activity.viewModel)) {

                    // Cancelling the caller's scope is what stops the collection, so observe must
                    // run inside that scope for the first successful unlock to end it.
                    scope.cancel()
                }
            }
    }
}
