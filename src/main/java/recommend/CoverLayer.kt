/*
 * Shows the bound video's cover image in a center-cropped ImageView layer. Each time the video
 * view binds a data source, show() loads that source's coverUrl into the layer's view. A
 * PlayerEventListener built from this layer is added when a playback controller binds and removed
 * again when it unbinds.
 */
package recommend

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.player.source.MediaSource
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.BaseLayer
import app.share.loadImage
import app.foryou.PlayerEventListener
import app.ui.addImageView
class CoverLayer : BaseLayer() {

    val playbackListener = PlayerEventListener(this, 3)

    override fun tag(): String = "cover"

    override fun createView(parent: ViewGroup): View {
        return parent.addImageView {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun onBindPlaybackController(controller: PlaybackController) {
        controller.addPlaybackListener(playbackListener)
    }

    override fun onUnbindPlaybackController(controller: PlaybackController) {
        controller.removePlaybackListener(playbackListener)
    }

    override fun onVideoViewBindDataSource(dataSource: MediaSource?) {
        show()
    }

    override fun show() {
        super.show()
        // Returns without loading when the layer has no view or its view is not an ImageView.
        val imageView = getView() as? ImageView ?: return
        val vod = videoView()?.dataSource
        vod?.coverUrl.loadImage(imageView)

    }

}
