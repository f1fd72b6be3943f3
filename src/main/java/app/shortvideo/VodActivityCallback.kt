/*
 * One function type serves four observers of the video activity, chosen by which. Case 0 starts
 * playback on a true flag, and case 1 loads the episode list into the pager. Case 2 switches
 * between playback and refresh, and any other value handles a purchase profile. Each branch casts
 * value to its expected type, so a value that does not match which throws ClassCastException.
 */
package app.shortvideo

import analytics2.AnalyticsLogger
import app.codec.H265Support
import app.share.setValueIfChanged
import com.cydetro.movie.R
import com.selnodex.models.SelnodexProfile
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.ss.ttvideoengine.InfoWrapper
import com.bytedance.volc.vod.scenekit.data.model.VideoItem

import com.cydetro.common.ToastUtils
import com.cydetro.movie.video.VodVideoActivity
import paywall.ProfileNativeCheck

class VodActivityCallback(val activity: VodVideoActivity, val which: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (which) {
            // Start playback once the flag turns true
            0 -> {
                val ready = value as Boolean
                if (ready) {
                    activity.startPlayback()
                }
            }
            // Observer for the episode list
            1 -> {
                val list = value as List<*>
                if (list.isEmpty()) {
                    ToastUtils.showToast(activity, R.string.episodes_unavailable)
                } else {
                    activity.sceneView.setRefreshEnabled(false)
                    val pager = activity.sceneView.content
                    @Suppress("UNCHECKED_CAST")
                    pager.setItems(list as List<VideoItem>)
                    // Runs after setItems so the index refers to the new list; false jumps without
                    // a smooth-scroll animation.
                    pager.pager.setCurrentItem(activity.viewModel.currentIndex, false)
                }
            }
            // Reload when the flag turns true, stop refreshing otherwise
            2 -> {
                val ready = value as Boolean
                if (ready) {
                    // A result of 0 only logs an analytics event; the branch continues either way.
                    if (InfoWrapper.geth265HardwareEnable() == 0) {
                        AnalyticsLogger.logEvent("vod_h265_error")
                    }
                    // Only the first true signal (readyCount 0) on a device without H.265 support
                    // starts playback directly. Later signals, or H.265-capable devices, record
                    // the current episode's progress, show the refresh indicator and call
                    // updateVisibleEpisodes(0). readyCount belongs to VodVideoActivity itself, so
                    // it counts across instances.
                    if (VodVideoActivity.readyCount == 0 && !H265Support.isH265Supported) {
                        activity.startPlayback()
                    } else {
                        val episode = activity.viewModel.currentEpisode.value
                        if (episode != null) {
                            ProgressRecorder.recordProgress(episode.vid, episode.played)
                        }
                        activity.sceneView.setRefreshEnabled(true)
                        activity.sceneView.showRefreshing()
                        activity.viewModel.updateVisibleEpisodes(0)
                    }
                    VodVideoActivity.readyCount++
                } else {
                    activity.sceneView.dismissRefreshing()
                    activity.sceneView.setRefreshEnabled(false)
                }
            }
            // Observer for the purchase profile
            else -> {
                val profile = value as SelnodexProfile
                val isPaid = ProfileNativeCheck.isPaid(profile)
                if (isPaid) {
                    // A paid profile clears the pager's one-time resume skip, sets loading and
                    // unlocked, then refreshes the visible episodes.
                    ShortVideoPagerView.skipResumeOnce = false
                    activity.viewModel.isLoading.setValueIfChanged(true)
                    activity.viewModel.currentUnlocked.setValueIfChanged(true)
                    activity.viewModel.updateVisibleEpisodes(0)
                }
            }
        }
    }
}
