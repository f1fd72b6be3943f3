/*
 * A ViewGroup holding one VideoView whose layer host stacks gesture, progress, like, loading,
 * pause and config layers. The player keeps a fixed 720x1280 ratio of the screen width. This view
 * fills its parent, and layout pins the player to its bottom edge.
 */
package app.foryou

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.display.DisplayUtils
import app.ui.getColorCompat
import app.ui.layoutInGravity
import com.bytedance.playerkit.player.playback.VideoLayerHost
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.volc.vod.scenekit.ui.video.layer.GestureLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.LoadingLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.PauseLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.PlayerConfigLayer
import com.cydetro.movie.R

@SuppressLint("ResourceType")
class VideoPlayerView(context: Context) : ViewGroup(context) {

    val videoView: VideoView

    init {
        val layerHost = VideoLayerHost(context).apply {
            addLayer(GestureLayer())
            addLayer(TimeProgressLayer())
            addLayer(StarLikeLayer())
            addLayer(LoadingLayer())
            addLayer(PauseLayer())
            addLayer(PlayerConfigLayer())
        }

        videoView = VideoView(context).apply {
            // 720x1280 aspect ratio at full screen width
            val playerHeight = 1280 * DisplayUtils.screenWidth() / 720
            layoutParams = MarginLayoutParams(MATCH_PARENT, playerHeight)
            layerHost.attachToVideoView(this)
            setBackgroundColor(
                getColorCompat(
                    R.color.window_background, this
                )
            )
            setDisplayMode(1)
            selectDisplayView(0)
            setPlayScene(1)
            this@VideoPlayerView.addView(this)
        }

        layoutParams = MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The top offset is this view's height minus the player's: a 2340 px tall view with a 1920
        // px player starts it at 420. A player taller than the view gets a negative offset and its
        // top is cut off.
        layoutInGravity(
            videoView, 0, bottom - top - videoView.measuredHeight, Gravity.START
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children measure against their own layout params, so videoView reports the fixed
        // playerHeight that onLayout relies on.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
