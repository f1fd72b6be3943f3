package recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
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
        // Binds only a view with no source yet; a view that already holds one keeps it.
        if (view is VideoView && view.dataSource == null) {
            view.bindDataSource(VideoItem.toMediaSource(item, false))
        }
        holder.itemView.setOnClick {
            // Passes the position captured when this item was bound.
            onItemClick(position)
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
            // Leaves a 6dp gap on each side of every page.
            setMargins(left = 6.dp, right = 6.dp)
        }
        layerHost.attachToVideoView(view)
        view.setBackgroundColor(getColorCompat(app.core.R.color.content_background, view))
        view.setDisplayMode(1)
        view.selectDisplayView(0)
        view.setPlayScene(1)
        val corner = 16.dpFloat
        // Rounded 16dp corners; without clipToOutline the outline would not clip the page content.
        view.outlineProvider = ItemOutlineProvider(corner)
        view.clipToOutline = true
        return WebPageHolder(view)
    }

}
