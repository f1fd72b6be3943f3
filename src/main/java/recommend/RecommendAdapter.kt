/*
 * Shows EpisodeRecord items as full-size, rounded VideoView pages, each with a cover layer.
 * onCreateViewHolder builds the VideoView, attaches a layer host that holds a CoverLayer and clips
 * the view to a rounded outline. onBindViewHolder converts the record to a video item and binds it
 * as a media source only when needed. A click reports the holder's position at the moment of the
 * click.
 */
package recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.playerkit.player.playback.VideoLayerHost
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.cydetro.movie.room.EpisodeRecord
import app.ui2.SerialDiffCallback
import app.ui2.WebPageHolder
import app.ui.dp
import app.ui.dpFloat
import app.ui.getColorCompat
import app.ui.setMargins
import app.ui.setOnClick
class RecommendAdapter(
    val onItemClick: (position: Int) -> Unit,
) : ListAdapter<EpisodeRecord, WebPageHolder>(SerialDiffCallback()) {


    override fun onBindViewHolder(
        holder: WebPageHolder,
        position: Int
    ) {
        val item = getItem(position).toRecommendVod()
        val view = holder.itemView
        // Binds a view with no source yet or one that holds a different item's source.
        if (view is VideoView) {
            val source = VideoItem.toMediaSource(item, false)
            // Comparing mediaId keeps the existing source when the same item is bound again, so
            // the view is not given a new source for the same video.
            if (view.dataSource == null || view.dataSource?.mediaId != source.mediaId) {
                view.bindDataSource(source)
            }
        }
        holder.itemView.setOnClick {
            // Passes the holder's current adapter position at click time.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                onItemClick(current)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WebPageHolder {
        val layerHost = VideoLayerHost(parent.context)
        layerHost.addLayer(CoverLayer())
        val view = VideoView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The 6dp left and right margins leave a gap between neighbouring pages.
            setMargins(left = 6.dp, right = 6.dp)
        }
        layerHost.attachToVideoView(view)
        view.setBackgroundColor(getColorCompat(app.core.R.color.content_background, view))
        view.setDisplayMode(1)
        view.selectDisplayView(0)
        view.setPlayScene(1)
        val corner = 16.dpFloat
        // With clipToOutline set, the view's drawing, video included, is clipped to the outline
        // that ItemOutlineProvider builds from the 16dp corner.
        view.outlineProvider = ItemOutlineProvider(corner)
        view.clipToOutline = true
        return WebPageHolder(view)
    }

}
