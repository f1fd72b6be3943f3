/*
 * A bottom-end overlay for the recommended feed that holds a star toggle with its count and an
 * episode-list button. It takes the activity-scoped RecommendViewModel and observes
 * currentEpisode. Each new episode cancels the previous star job and starts a coroutine that reads
 * the drama row and then follows its database flow, refreshing the star text and selected state.
 * Tapping the star flips it at once and writes the new value to the database on IO; tapping the
 * episode button opens the episode sheet and logs the click. Layout stacks both children at the
 * bottom edge, star above episodes.
 */
package app.foryou

import analytics2.AnalyticsLogger
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.episode.Drama
import app.share.formatCount
import app.ui.addTextViewWithDefaults
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.safeLaunch
import app.ui2.createEpisodeSheet
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import view.BaseLifecycleViewGroup

class EpisodeStarLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : BaseLifecycleViewGroup(context, attributeSet) {

    /**
     * The star passes itself as the view to toggle; if the context is not a LifecycleOwner the
     * scope is null and the database write is skipped.
     */
    private val starView = addTextViewWithDefaults {
        setOnClickListener {
            onFavoriteClick(this, (context as? LifecycleOwner)?.lifecycleScope, it)
        }
    }
    /**
     * The episode last delivered by the observer; updateStar compares its dramaId so results for a
     * drama no longer shown are dropped.
     */
    private var episode: EpisodeRecord? = null
    /**
     * Star loading and collection job for the current episode, cancelled on every new episode so
     * an older flow cannot overwrite the star.
     */
    private var starJob: Job? = null
    private val episodesButton = addTextViewWithDefaults {
        setText(R.string.episode_list); setTextColor(Color.WHITE); gravity = Gravity.CENTER
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_episode_list, 0, 0)
        setOnClickListener {
            onEpisodesClick(context, it)
        }
    }

    /**
     * The cast throws if the view's context is not a ComponentActivity itself, for example a
     * wrapper context.
     */
    private val activity: ComponentActivity = this.context as ComponentActivity

    /**
     * Using the activity's store means this view shares one RecommendViewModel instance with
     * everything else in that activity.
     */
    private val viewModelLazy = ViewModelLazy(
        RecommendViewModel::class,
        { activity.viewModelStore },
        { activity.defaultViewModelProviderFactory },
        { activity.defaultViewModelCreationExtras }
    )

    private val viewModel: RecommendViewModel
        get() = viewModelLazy.value

    init {
        // The view is the LifecycleOwner here, so episode changes are delivered only while its own
        // lifecycle is at least STARTED.
        viewModel.currentEpisode.observe(this, ::setEpisode)
    }

    private fun setEpisode(value: EpisodeRecord?) {
        episode = value
        // Cancelling first means a null episode also stops the old collection, leaving the last
        // star values on screen.
        starJob?.cancel()
        if (value != null) {
            val dramaId = value.dramaId
            if (dramaId != null) {
                // Shows "0" and unselected while the drama row loads.
                updateStar(null)
                starJob = (context as? ComponentActivity)?.lifecycleScope?.safeLaunch {
                    val dramaDao = ShortPlayDatabase.instance.dramaDao()
                    val drama = dramaDao.findById(dramaId)
                    withContext(Dispatchers.Main) {
                        updateStar(drama)
                    }
                    // Keep the star state in sync with later database changes
                    dramaDao.getDramaRecord(dramaId).flowWithLifecycle(lifecycle).collect {
                        // Each emission switches to the main thread before touching views;
                        // flowWithLifecycle pauses collection below STARTED and restarts it on
                        // return.
                        withContext(Dispatchers.Main) {
                            updateStar(it)
                        }
                    }
                }
            }
        }
    }

    fun updateStar(drama: Drama?) {
        // A non-null drama for another drama is stale and ignored: with episode dramaId "a", a
        // drama with id "b" returns here. Null always resets the star.
        if (drama != null && episode?.dramaId != drama.id) return
        if (drama != null) {
            starView.text = drama.starCount.formatCount()

            starView.isSelected = drama.star
        } else {
            starView.text = "0"
            starView.isSelected = false
        }
    }

    private fun onEpisodesClick(context: Context, clickedView: View) {
        // An empty recommendation list is only logged as stream_list_empty; the sheet still opens.
        if (viewModel.recommendations.value.isNullOrEmpty()) {
            viewModel.foryouReportError()
        }

        createEpisodeSheet(context).show()

        val current = viewModel.currentEpisode.value
        AnalyticsLogger.logEvent("stream_list_access_click", dramaId = current?.dramaId, vid = current?.id)
    }

    private fun onFavoriteClick(view: TextView, scope: LifecycleCoroutineScope?, clickedView: View) {
        // Flipping first gives immediate feedback; the IO coroutine below reads isSelected again
        // to choose what it writes.
        view.isSelected = !view.isSelected
        val current = viewModel.currentEpisode.value
        if (view.isSelected) {
            AnalyticsLogger.logEvent("stream_favorite_click", dramaId = current?.dramaId, vid = current?.id)
            // Analytics and the collection event fire only when favoriting, never when
            // unfavoriting.
            EventType.COLLECTION.report(null)
        }
        // current was read at click time, so the write targets the drama shown when tapped.
        scope?.launch(Dispatchers.IO) {
            val dramaDao = ShortPlayDatabase.instance.dramaDao()
            dramaDao.setStar(dramaDao.findById(current?.dramaId), view.isSelected)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Logs stream_list_empty on every attach while recommendations are empty.
        viewModel.foryouReportError()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are stacked at the bottom, aligned to the end
        var menuHeight = 0
        for (child in children) {
            menuHeight += child.getHeightWithMargins()
        }
        // Top of the stack is height minus summed child heights with margins: height 1000,
        // children 120 and 140 give top 740.
        val top = b - t - menuHeight
        starView.layoutInGravity(
            (starView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
            top,
            Gravity.END
        )
        // Placed right under the star's bottom plus its own top margin, reusing its right margin
        // as the end offset.
        episodesButton.layoutInGravity(
            (episodesButton.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
            starView.bottom + ((episodesButton.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
            Gravity.END
        )
    }
}
