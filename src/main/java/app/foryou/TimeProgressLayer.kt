/*
 * Shows a seek bar over the video and keeps its duration, position and buffered percent in step
 * with the player. createView builds the layout, keeps its bar and attaches a SeekListener; before
 * that, progress updates do nothing. A PlayerEventListener is added when a playback controller
 * binds, and on unbind it is removed and the layer is dismissed.
 */
package app.foryou

import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.volc.vod.scenekit.ui.video.layer.GestureLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.AnimateLayer
import com.bytedance.volc.vod.scenekit.ui.widgets.MediaSeekBar

class TimeProgressLayer : AnimateLayer() {
    private var seekBar: MediaSeekBar? = null
    private val playbackListener = PlayerEventListener(this, 0)

    override fun tag(): String = "time_progressbar"

    override fun createView(parent: android.view.ViewGroup): android.view.View {
        val view = DramaSeekLayout(parent.context).also { seekBar = it.seekBar }
        seekBar?.setOnSeekListener(SeekListener(this))
        return view
    }

    /**
     * A negative value leaves that part of the bar unchanged, so setProgress(5000, -1, 30) updates
     * only the position and the cache percent.
     */
    fun setProgress(position: Long, duration: Long, percent: Int) {
        seekBar?.let { bar ->
            if (duration >= 0) bar.setDuration(duration)
            if (position >= 0) bar.setCurrentPosition(position)
            if (percent >= 0) bar.setCachePercent(percent)
        }
    }

    fun syncProgress() {
        // Does nothing unless a player exists and is in a playback state.
        val player = controller()?.player() ?: return
        if (!player.isInPlaybackState) return
        val position = player.currentPosition
        val duration = player.duration
        val bufferedPercent = player.bufferedPercentage
        setProgress(position, duration, bufferedPercent)
    }

    override fun onBindPlaybackController(controller: PlaybackController) {
        controller.addPlaybackListener(playbackListener)
    }

    override fun onUnbindPlaybackController(controller: PlaybackController) {
        controller.removePlaybackListener(playbackListener)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun showGestureController(layer: TimeProgressLayer) {
            layer.layerHost()?.findLayer(GestureLayer::class.java)?.showController()
        }
    }
}
