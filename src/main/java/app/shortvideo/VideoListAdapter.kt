/*
 * Adapts a list of VideoItem into full-page VideoView holders, each wrapped in a stack of player
 * layers. A first bind only attaches a media source. Rebinding a used view, or a payload update,
 * stops the view, swaps its source and restarts it only when the current episode is unlocked.
 */
package app.shortvideo

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bytedance.playerkit.player.playback.VideoLayerHost
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.bytedance.volc.vod.scenekit.ui.video.layer.GestureLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.LoadingLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.PauseLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.PlayerConfigLayer
import com.bytedance.volc.vod.scenekit.ui.video.layer.TimeProgressBarLayer
import com.cydetro.movie.R
import app.ui.getColorCompat
import app.ui2.WebPageHolder

class VideoListAdapter(val viewModel: VodViewModel) : ListAdapter<VideoItem, WebPageHolder>(VideoItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
      val context = parent.context
      // Each holder gets its own layer host with the same seven layers; StarLikeLayer and
      // UnlockMaskLayer come from this package.
      val videoLayerHost = VideoLayerHost(context).apply {
          addLayer(GestureLayer())
          addLayer(TimeProgressBarLayer())
          addLayer(StarLikeLayer())
          addLayer(UnlockMaskLayer())
          addLayer(LoadingLayer())
          addLayer(PauseLayer())
          addLayer(PlayerConfigLayer())
      }
      val videoView = VideoView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        videoLayerHost.attachToVideoView(this)
        setBackgroundColor(getColorCompat(R.color.body_background, this))
        displayMode = 1
        selectDisplayView(0)
        // playScene 1 matches the scene that VideoItem.playScene assigns in
        // ShortVideoPagerView.setItems.
        playScene = 1
      }
      return WebPageHolder(videoView)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int, payloads: MutableList<Any>) {
        // VideoItemDiffCallback always returns a payload, so changed items take the bindVideo path
        // instead of a full rebind.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else (holder.itemView as? VideoView)?.let { bindVideo(it, getItem(position)) }
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val item = getItem(position)
        val videoView = holder.itemView as? VideoView ?: return
        // A fresh view only receives its source; starting it is left to
        // ShortVideoPagerView.playItem.
        if (videoView.dataSource == null) videoView.bindDataSource(VideoItem.toMediaSource(item, true))
        else bindVideo(videoView, item)
    }

    fun bindVideo(videoView: VideoView, item: VideoItem) {
        videoView.stopPlayback()
        videoView.bindDataSource(VideoItem.toMediaSource(item, true))
        // Checks the view model's current episode, not this item's own state.
        if (viewModel.currentEpisode.value?.isUnlocked() == true) {
          videoView.startPlayback()
        }
    }
}
