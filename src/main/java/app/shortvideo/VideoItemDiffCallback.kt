package app.shortvideo

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.volc.vod.scenekit.data.model.VideoItem

class VideoItemDiffCallback : DiffUtil.ItemCallback<VideoItem>() {
  override fun areItemsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
    // Item will be the same when video id is the same
    return oldItem.vid == newItem.vid
  }

  override fun areContentsTheSame(oldItem: VideoItem, newItem: VideoItem): Boolean {
    // Item content will be the same when video url is the same
    return oldItem.url == newItem.url
  }

  /**
   * A non-null payload sends content changes to the payload branch of
   * VideoListAdapter.onBindViewHolder, which calls bindVideo instead of a full bind.
   */
  override fun getChangePayload(oldItem: VideoItem, newItem: VideoItem): Any? {
    return 1
  }
}
