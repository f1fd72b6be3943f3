/*
 * Feeds VideoItem lists into full-page VideoPlayerView rows, diffing with VideoItemDiffCallback. A
 * fresh view only has its media source bound. A reused view, or a bind with any non-empty payload
 * such as ForYouUiAction's refresh, stops playback, rebinds and restarts.
 */
package app.foryou

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.shortvideo.VideoItemDiffCallback
import app.ui2.WebPageHolder
import com.bytedance.volc.vod.scenekit.data.model.VideoItem

class VideoFeedAdapter : ListAdapter<VideoItem, WebPageHolder>(
    VideoItemDiffCallback()
) {

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        getItem(position)?.let { videoItem ->
            val videoPlayerView = holder.itemView as? VideoPlayerView ?: return@let
            val videoView = videoPlayerView.videoView
            // A null data source marks a view never bound, so it gets the source without
            // startPlayback and does not begin playing just from being bound.
            if (videoView.dataSource == null) {
                videoView.bindDataSource(VideoItem.toMediaSource(videoItem, true))
                return
            }
            videoView.stopPlayback()
            videoView.bindDataSource(VideoItem.toMediaSource(videoItem, true))
            videoView.startPlayback()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder =
        WebPageHolder(
            VideoPlayerView(parent.context)
        )

    override fun onBindViewHolder(
        holder: WebPageHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty())
            // With no payload, this falls back to the full two-argument bind above.
            return super.onBindViewHolder(holder, position, payloads)

        val videoPlayerView = holder.itemView as? VideoPlayerView ?: return
        val videoView = videoPlayerView.videoView

        getItem(position)?.let {
            videoView.stopPlayback()
            videoView.bindDataSource(VideoItem.toMediaSource(it, true))
            videoView.startPlayback()
        }
    }
}
