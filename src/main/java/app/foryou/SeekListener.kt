/*
 * Passes user drags on a MediaSeekBar to the layer's player, and keeps the gesture controller
 * shown on start, peek and stop.
 */
package app.foryou

import com.bytedance.volc.vod.scenekit.ui.widgets.MediaSeekBar

class SeekListener(private val layer: TimeProgressLayer) : MediaSeekBar.OnUserSeekListener {
    override fun onUserSeekStop(progress: Long, position: Long) {
        layer.player()?.let { p ->
            if (p.isInPlaybackState) {
                // A completed player is started before seeking; an unfinished one only seeks, and
                // nothing seeks outside a playback state.
                if (p.isCompleted) {
                    p.start()
                    p.seekTo(position)
                } else {
                    p.seekTo(position)
                }
            }
        }
        TimeProgressLayer.showGestureController(layer)
    }

    override fun onUserSeekStart(progress: Long) {
        TimeProgressLayer.showGestureController(layer)
    }

    override fun onUserSeekPeeking(progress: Long) {
        TimeProgressLayer.showGestureController(layer)
    }
}
