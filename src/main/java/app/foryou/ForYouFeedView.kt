/*
 * Drives a vertical, full-screen video pager. Episodes observed from RecommendViewModel are turned
 * into VideoItems and pushed to both the adapter and ShortVideoStrategy. The page the user lands
 * on is played through one shared PlaybackController, which binds only while the lifecycle is
 * RESUMED. Player events feed analytics, recommend reports and expiry checks, and on completion
 * they launch the next episode in VodVideoActivity. Attaching to a window resets per-visit
 * counters and id sets and starts a background recommend fetch, while pausing records whether
 * playback must restart on resume.
 */
package app.foryou

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.bytedance.volc.vod.scenekit.ui.video.scene.shortvideo.ShortVideoStrategy
import com.bytedance.volc.vod.scenekit.ui.widgets.viewpager2.OnPageChangeCallbackCompat
import com.cydetro.movie.MainActivity
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics2.AnalyticsLogger.logEvent
import app.shortvideo.BounceReporter
import app.share.setValueIfChanged
import app.ui.DimenUtils
import app.ui.addProgressBar
import app.ui.addTextViewWithDefaults
import app.ui.addViewPagerWithDefaults
import app.ui.getHalfHeight
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import view.BaseLifecycleViewGroup

/**
 * "For You" tab — full-screen swipe video feed.
 * Uses ViewPager2 for swipe navigation and a shared PlaybackController for the current page.
 */
class ForYouFeedView(context: Context) : BaseLifecycleViewGroup(context), DefaultLifecycleObserver {

    companion object {
        const val START_INDEX = 0
    }

    init {
        FeedTab.FOR_YOU.attach(this)
    }

    /**
     * The viewModels delegate is lazy and needs the context to be a ComponentActivity, or the cast
     * throws; the ViewModel is activity-scoped, so it outlives this view.
     */
    private val viewModel by (this.context as ComponentActivity).viewModels<RecommendViewModel>()
    private val playbackController = PlaybackController()

    /**
     * Keeps the adapter and ShortVideoStrategy on the same list; called on every episodes update
     * and on one playback error code.
     */
    private fun setItems(items: List<VideoItem>) {
        VideoItem.playScene(items, 1)
        adapter.submitList(items)
        ShortVideoStrategy.setItems(items)
    }

    /**
     * Declared before viewPager because property initializers run in order; the viewPager block
     * reads this field, which would still be null if it were declared later.
     */
    private val adapter = VideoFeedAdapter()
    private val viewPager = addViewPagerWithDefaults {
        orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps one neighbouring page on each side laid out, so a swipe lands on a page whose view
        // already exists for playAt to find.
        offscreenPageLimit = 1
        adapter = this@ForYouFeedView.adapter
        registerOnPageChangeCallback(object : OnPageChangeCallbackCompat(this) {
            // Set at the end of every selection, including programmatic ones, so type3 measures
            // the time spent on the page being left.
            var lastSwitchTime = 0L
            // True only between the start of a drag and the return to idle, so selections from
            // setting currentItem in code are not counted as swipes.
            var dragged = false

            override fun onPageSelected(position: Int, vp: ViewPager2) {
                // Log end when user lands on last video
                if (position == (viewModel.episodes.value?.lastIndex ?: -1)) {
                    logEvent("stream_end")
                }
                if (dragged) {
                    swipeCount++
                    val currentEp = viewModel.currentEpisode.value
                    // Read before viewModel.playAt(position) runs; moving from index 2 to 3 logs
                    // stream_slide with type2 "3", the 1-based index of the page being left.
                    val oldIdx = viewModel.currentIndex
                    val now = System.currentTimeMillis()
                    val intervalMs = now - lastSwitchTime
                    val isSwipingForward = oldIdx < position
                    val eventName = if (isSwipingForward) "stream_slide" else "stream_slide_backwards"
                    logEvent(
                        eventName,
                        dramaId = currentEp?.dramaId,
                        vid = currentEp?.id,
                        params = mapOf(
                            "type2" to (oldIdx + 1).toString(),
                            "type3" to intervalMs.toString(),
                        ),
                    )
                }
                viewModel.playAt(position)
                playAt(position)
                lastSwitchTime = System.currentTimeMillis()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Settling leaves the flag unchanged, so a drag that ends in a fling still counts
                // as a swipe.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    dragged = true
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    dragged = false
                }
            }
        })
    }

    /**
     * Created only when MMKV lacks the key; HideGuideRunnable later sets this to null.
     */
    var viewGuide: AppCompatTextView? = if (!MMKV.defaultMMKV().containsKey("swipe_guide_showed")) {
        addTextViewWithDefaults(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewConfigurer(0).invoke(this)
        }
    } else {
        null
    }

    private val progressBar = addProgressBar(DimenUtils.dpToPx(32), DimenUtils.dpToPx(32)) {
        ViewConfigurer(1).invoke(this)
    }
    /**
     * Counts dragged selections since the last attach or pause; onPause logs it plus one for the
     * first card.
     */
    private var swipeCount: Int = 0

    init {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        viewModel.isLoading.observe(this) { loading ->
            progressBar.isVisible = loading
        }
        viewModel.episodes.observe(this) { episodes ->
            if (episodes.isNotEmpty()) {
                // Shown on non-empty updates only while the guide still exists; after the 2400 ms
                // hide has nulled it, later updates skip this block.
                viewGuide?.also {
                    it.visibility = View.VISIBLE
                    postDelayed(HideGuideRunnable(this), 2400)
                }
            }
            // An empty list is still submitted, which clears the pager.
            setItems(episodes.map { it.toVod() })
            // Restores the saved index only when it is in range: with currentIndex 4 and 3
            // episodes, the pager stays where it is.
            if (viewModel.currentIndex < episodes.size) {
                viewPager.currentItem = viewModel.currentIndex
            }
        }

        lifecycle.addObserver(this)
        playbackController.addPlaybackListener { event ->
            if (event == null) return@addPlaybackListener
            when (event.code()) {
                10002 -> {
                    viewModel.currentEpisode.value?.logStartPlay()
                }

                3012 -> {
                    val currentPosition = event.cast(InfoProgressUpdate::class.java).currentPosition
                    viewModel.currentEpisode.value?.updatePlayTs(context, currentPosition)
                    // Counts as a click once five seconds have been watched
                    if (currentPosition >= 5000L) {
                        RecommendEventType.CLICK.report(null, viewModel.clickedIds)
                    }
                    // Runs on every progress tick, not only once per episode.
                    viewModel.checkExpired(viewModel.currentEpisode.value)
                }

                2008 -> {
                    RecommendEventType.VIEW.report(null, viewModel.loadedIds)
                    viewModel.currentEpisode.value?.logFinishPlay(context)
                    val episode = viewModel.currentEpisode.value
                    logEvent(
                        "stream_auto_list_view",
                        dramaId = episode?.dramaId,
                        vid = episode?.id,
                        params = mapOf("type2" to (viewModel.currentIndex + 1).toString()),
                    )
                    // Continue with the next episode of the finished drama
                    if (episode != null) {
                        // Opens the next serial number of the finished drama; if the context is
                        // not a MainActivity, nothing is launched, and the zero transition
                        // suppresses the activity animation.
                        val intent = Intent(context, VodVideoActivity::class.java)
                        intent.putExtra("dramaId", episode.dramaId)
                        intent.putExtra("serialNo", episode.serialNo + 1)
                        val activity = context as? MainActivity
                        if (activity != null) {
                            activity.videoLauncher.launch(intent)
                            activity.overridePendingTransition(0, 0)
                        }
                    }
                }

                2009 -> {
                    // Branches on the error code stored in MMKV: one value reloads the list and
                    // jumps to item 1 when at least two items exist, another runs an expiry check,
                    // and any other value does nothing.
                    if (MMKV.defaultMMKV().getInt("vod_error_code", 0) == -499981) {
                        setItems(viewModel.episodes.value?.map { it.toVod() } ?: emptyList())
                        if (adapter.itemCount > 1) {
                            viewPager.currentItem = 1
                        }
                    } else if (MMKV.defaultMMKV().getInt("vod_error_code", 0) == -499897) {
                        viewModel.checkExpired(viewModel.currentEpisode.value)
                    }
                }
            }
        }
    }


    /**
     * ShortVideoStrategy stays enabled from lifecycle create to destroy, and destroy also stops
     * any playback.
     */
    override fun onCreate(owner: LifecycleOwner) {
        ShortVideoStrategy.setEnabled(true)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ShortVideoStrategy.setEnabled(false)
        playbackController.stopPlayback()
    }

    private var resumePending: Boolean = false

    override fun onPause(owner: LifecycleOwner) {
        val player = playbackController.player()
        // A player the user already paused is left alone and not restarted on resume; otherwise
        // playback is paused here and marked for restart.
        if (player != null && player.isPaused) {
            resumePending = false
        } else {
            playbackController.pausePlayback()
            resumePending = true
        }
        // Three swipes since attach log "4", the first card plus each swipe.
        logEvent("stream_card_nums", (swipeCount + 1).toString())
        swipeCount = 0
    }

    override fun onResume(owner: LifecycleOwner) {
        if (resumePending) {
            // playAt rechecks the lifecycle state and range before binding.
            playAt(viewPager.currentItem)
        }
        resumePending = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Each attach starts a fresh visit: the flags, counters and the exposed, clicked and
        // loaded id sets are all reset.
        resumePending = false

        viewModel.isRefreshing.setValueIfChanged(false)

        logEvent("stream_show")

        swipeCount = 0

        BounceReporter.strategySource = "stream_feed"

        viewModel.exposedIds.clear()
        viewModel.clickedIds.clear()
        viewModel.loadedIds.clear()

        // Runs in viewModelScope on the IO dispatcher, so the fetch is tied to the ViewModel
        // rather than this view, and RecommendErrorHandler receives its exceptions.
        viewModel.viewModelScope.launch(
            RecommendErrorHandler(viewModel) + Dispatchers.IO
        ) {
            ForYouFetchVodRecommend(viewModel)()

        }
    }

    /**
     * Plays the page at position only while RESUMED and inside the episode list; the page view is
     * looked up through ViewPager2's inner RecyclerView, so only laid-out pages are found.
     */
    fun playAt(position: Int) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val count = viewModel.episodes.value?.size ?: 0
        if (position < 0 || position >= count) return

        val viewHolder = ((viewPager.getChildAt(0) as? RecyclerView)
            ?.layoutManager as? LinearLayoutManager)
            ?.findViewByPosition(position) as? VideoPlayerView
        val videoView = viewHolder?.videoView
        // An unbound controller binds to the found view and starts it; a missing view stops
        // playback; a different view stops, rebinds and starts; an already playing player is never
        // restarted.
        if (playbackController.videoView() == null) {
            if (videoView != null) {
                playbackController.bind(videoView)
                if (playbackController.player()?.isPlaying == true) return
                playbackController.startPlayback()
            }
            return
        }
        if (videoView == null) {
            playbackController.stopPlayback()
            return
        }
        if (videoView != playbackController.videoView()) {
            playbackController.stopPlayback()
            playbackController.bind(videoView)
        }
        if (playbackController.player()?.isPlaying == true) return
        playbackController.startPlayback()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        viewPager.layoutAtStart(0, 0)
        viewGuide?.layoutInGravity(0, 0, Gravity.START)
        // Centres the progress bar vertically: with height 1000 and half-height 48, its top is at
        // 452.
        val centerY = (b - t) / 2
        progressBar.layoutInGravity(0, centerY - progressBar.getHalfHeight(), Gravity.CENTER_HORIZONTAL)
    }
}
