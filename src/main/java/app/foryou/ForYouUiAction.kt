package app.foryou

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.volc.vod.scenekit.data.model.VideoItem

// Callbacks of ForYouFeedView, chosen by kind: 0 sets up the pager, 1 toggles the progress view,
// 2 handles loaded videos, anything else refreshes the item at the given position.
class ForYouUiAction(private val owner: ForYouFeedView, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each kind casts arg to its own type; a mismatched or null arg for kinds 0–2 throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        1 -> { val l = arg as Boolean; owner.progressBar.isVisible = l; Unit }
        2 -> { val v = arg as List<VideoItem?>; owner.onVideosLoaded(v) }
        0 -> {
            arg as ViewPager2
            arg.orientation = ViewPager2.ORIENTATION_VERTICAL
            // Shares owner.adapter, so the position refresh in the last branch goes through its
            // payload bind and restarts playback.
            arg.adapter = owner.adapter
            arg.registerOnPageChangeCallback(ForYouFeedView.PageChangeListener(arg, owner))
        }
        else -> { (arg as Int?)?.let { owner.adapter.notifyItemChanged(it, 1) }; Unit }
    }
}
