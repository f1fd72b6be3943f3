/*
 * A player layer whose view is a StarLikeContainer. It shows itself as soon as it is bound to a
 * layer host or a video view, so each bound item gets the container.
 */
package app.shortvideo

import android.view.View
import android.view.ViewGroup
import com.bytedance.playerkit.player.playback.VideoLayerHost
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.BaseLayer

class UnlockMaskLayer : BaseLayer() {
    override fun createView(parent: ViewGroup): View {
        return StarLikeContainer(parent.context)
    }

    override fun onBindLayerHost(layerHost: VideoLayerHost) {
        super.onBindLayerHost(layerHost)
        show()
    }

    override fun onBindVideoView(videoView: VideoView) {
        super.onBindVideoView(videoView)
        show()
    }

    override fun tag(): String {
        return "unlock_mask_layer"
    }
}
