/*
 * Times one trip away from the screen. onPause records the moment, and the next onResume calls
 * onLongAway if the time away exceeds rewardSeconds from the remote config, or shows a too-short
 * toast otherwise. It then removes itself from registry.
 */
package daily

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cydetro.common.ToastUtils
import com.cydetro.movie.R

class ForegroundObserver(
    val onLongAway: () -> Unit,
    val context: Context,
    val registry: Lifecycle,
) : DefaultLifecycleObserver {
    var paused: Boolean = false
    var pausedAt: Long = 0

    override fun onPause(owner: LifecycleOwner) {
        paused = true
        pausedAt = System.currentTimeMillis()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Skips a resume that has no pause before it.
        if (!paused) return
        val awayTime = System.currentTimeMillis() - pausedAt
        if (awayTime > CheckInConfigHolder.CONFIG.rewardSeconds * 1000) {
            onLongAway()
        } else {
            ToastUtils.showToast(context, R.string.watch_reward_too_short)
        }
        registry.removeObserver(this)
    }


}
