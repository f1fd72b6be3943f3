/*
 * A video layer that shows an EpisodeStarLayout and follows playback events through one
 * PlayerEventListener. The listener is attached when a PlaybackController is bound, and removed
 * when it is unbound, after which the layer is dismissed.
 */
package app.foryou

import android.view.View
import android.view.ViewGroup
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.AnimateLayer

class StarLikeLayer : AnimateLayer() {

    /**
     * One listener instance is kept so that unbinding removes exactly what binding added.
     */
    private val playbackListener = PlayerEventListener(this, 1)

    /**
     * The layer's view is an EpisodeStarLayout built from the parent's context.
     */
    override fun createView(parent: ViewGroup): View {
        return EpisodeStarLayout(parent.context)
    }

    override fun tag(): String {
        return "star_like_layer"
    }

    override fun onBindPlaybackController(controller: PlaybackController) {
        controller.addPlaybackListener(playbackListener)
    }

    override fun onUnbindPlaybackController(controller: PlaybackController) {
        controller.removePlaybackListener(playbackListener)
        // Dismissing after unbinding hides the layer while no controller is bound.
        dismiss()
    }
}
