/*
 * A lifecycle-aware overlay shows a series badge, the drama name, the episode number and a
 * MediaSeekBar, stacked against its bottom edge. The texts are filled from the activity's
 * RecommendViewModel: each new currentEpisode value runs bindEpisode. onMeasure measures every
 * child with its margins, and onLayout then places the visible children one below the next so that
 * the stack ends at the bottom.
 */
package app.foryou

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.bytedance.volc.vod.scenekit.ui.widgets.MediaSeekBar
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord
import app.ui.addTextView
import app.ui.dp
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins
import view.BaseLifecycleViewGroup

class DramaSeekLayout(context: Context) : BaseLifecycleViewGroup(context) {

    /**
     * Scoped to the hosting activity, so it shares one RecommendViewModel with the rest of the
     * screen.
     */
    private val viewModel by (this.context as ComponentActivity).viewModels<RecommendViewModel>()

    val seriesBadge: AppCompatTextView

    val dramaNameView: AppCompatTextView

    val serialNoView: AppCompatTextView

    val seekBar: MediaSeekBar

    init {
        seriesBadge = addTextView { ViewConfigurer(2).invoke(this) }

        dramaNameView = addTextView { ViewConfigurer(3).invoke(this) }

        serialNoView = addTextView { ViewConfigurer(4).invoke(this) }

        // The seek bar is added last, so onLayout places it below the three text views.
        val seekBar = MediaSeekBar(context)

        seekBar.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // onLayout places each child at the previous child's bottom and never reads bottom
        // margins, so this negative margin only changes the total that onLayout sums with
        // heightWithMargins.
        seekBar.setMargins(
            top = 24.dp,
            bottom = (-20).dp
        )

        addView(seekBar)

        this.seekBar = seekBar

        // The view itself is the lifecycle owner, so updates stop with its lifecycle.
        viewModel.currentEpisode.observe(this) { episodeRecord ->
            bindEpisode(this, context, episodeRecord)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { child ->
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val viewsHeight = children.sumOf { it.heightWithMargins }
        // Children are stacked from the bottom edge upwards
        var offsetY = height - viewsHeight

        children.forEach { view ->
            if (view.visibility == View.VISIBLE) {
                view.layoutInGravity(
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                    offsetY + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
                    Gravity.START
                )

                // The next child starts at this child's bottom plus its own top margin.
                offsetY = view.bottom
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Fills the name and episode-number texts and shows the badge only when the episode's
         * dramaId is in recommendedIds.
         */
        fun bindEpisode(
            view: DramaSeekLayout,
            context: Context,
            episodeRecord: EpisodeRecord
        ) {
            view.dramaNameView.text = episodeRecord.dramaNameLocal
            view.serialNoView.text =
                context.getString(R.string.episode_number_format, episodeRecord.displaySerialNo(context))
            // A null recommendedIds gives -1, so the badge is hidden.
            val index = view.viewModel.recommendedIds?.indexOf(episodeRecord.dramaId) ?: -1


            view.seriesBadge.visibility = if (index < 0)
                View.GONE
            else
                View.VISIBLE
        }
    }
}
