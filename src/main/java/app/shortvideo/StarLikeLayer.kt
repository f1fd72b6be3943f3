/*
 * Adds an animated player layer that shows a StarLikeView. Showing the layer passes 0 to the
 * hosting VodVideoActivity's setOverlayVisibility, and dismissing it passes 8. Binding a playback
 * controller registers a listener that unbinding removes.
 */
package app.shortvideo

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import app.foryou.PlayerEventListener
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.AnimateLayer
import com.cydetro.movie.video.VodVideoActivity

/**
 * 播放页上的点赞、收藏与分享按钮层。
 */
class StarLikeLayer : AnimateLayer() {

    /**
     * This is held in a field so unbind removes the same instance that bind added.
     */
    val playbackListener = PlayerEventListener(this, 5)

    override fun animateShow(show: Boolean, listener: Animator.AnimatorListener?) {
        // The activity gets 0 even when show is false.
        super.animateShow(show, listener)
        (context() as? VodVideoActivity)?.setOverlayVisibility(0, false)
    }


    override fun createView(parent: ViewGroup): View = StarLikeView(parent.context)

    override fun dismiss() {
        super.dismiss()
        (context() as? VodVideoActivity)?.setOverlayVisibility(8, false)
    }

    override fun onBindPlaybackController(controller: PlaybackController) {
        controller.addPlaybackListener(playbackListener)
    }

    override fun onUnbindPlaybackController(controller: PlaybackController) {
        controller.removePlaybackListener(playbackListener)
        // Unbinding also dismisses the layer, so the activity gets the 8 call.
        dismiss()
    }

    override fun tag(): String = "star_like_layer"



    companion object {
        /**
         * 静态开关，默认 true。
         */
        var enabled: Boolean = true
    }

}
