package app.shortvideo

import com.cydetro.movie.video.VodVideoActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Runs when the paywall returned OK while the episode was still locked: the skipped resume is
 * cleared, and the episode plays once the purchase has unlocked it. [completion] is unused.
 */
class ResumeTask(private val activity: VodVideoActivity, private val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ShortVideoPagerView.skipResumeOnce = false
        if (VodViewModel.isUnlocked(activity.currentEpisode())) activity.startPlayback()
    }
}
