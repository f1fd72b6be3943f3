/*
 * Builds a recommendation overlay with decorative images, a title, a horizontally paging carousel
 * of episode videos and a "more" button, measuring and placing each child by hand. On creation it
 * loads up to four episodes from the local database, repeats them into a long list and starts the
 * pager near the middle so swiping seems endless. One PlaybackController serves every page: playAt
 * binds it to the page view at a position, a listener keeps progressPosition current, and host
 * lifecycle events pause, restart or stop it, with resumePending carrying a user pause from
 * onPause to onResume. Tapping the close icon or the current page calls dismissCallback.
 */
package com.cydetro.movie.recommend

import analytics2.AnalyticsLogger.logEvent

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.shortvideo.VodViewModel
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord
import recommend.RecommendAdapter
import recommend.ScalePageTransformer

import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.ui.centerCompoundDrawable as adjustAfterLayout
import app.ui.centerY as centerVertical
import app.ui.getColorCompat as colorFor
import app.ui.dp
import app.ui.dpF
import app.ui.setFontWeight as fontWeight
import app.ui.setGradientBackground as gradientBackground
import app.ui.heightWithMargins as h
import app.ui.halfHeight
import app.ui.addImageView as imageView
import app.ui.layoutAtStart as layoutAt
import app.ui.setMargins as margin
import app.ui.onClick
import app.ui.layoutInGravity as placeAt
import app.ui.addTextView as textView
import app.ui.addViewPager as viewPager2
import app.ui.widthWithMargins as w


class RecommendLayout(context: Context) : ViewGroup(context) {
    /**
     * Resolved only on first access to viewModel, which happens inside the loading coroutine when
     * the playing episode is excluded.
     */
    private val viewModelLazy: ViewModelLazy<VodViewModel>

    private val viewModel: VodViewModel
        get() = viewModelLazy.value

    /**
     * Holds the repeated episode list submitted to the adapter, so pager positions index directly
     * into it.
     */
    private val items = ArrayList<EpisodeRecord>()
    private val closeIcon: AppCompatImageView
    private val topImage: AppCompatImageView
    private val middleImage: AppCompatImageView
    private val titleText: AppCompatTextView
    private val leftIcon: AppCompatImageView
    val pagerAdapter: RecommendAdapter
    val pager: ViewPager2
    private val bottomIcon: AppCompatImageView
    private val moreText: AppCompatTextView
    private val playbackController: PlaybackController

    var dismissCallback: () -> Unit = {}
    /**
     * Set by pauseOrResume when the player was already paused or finished; onResume then skips
     * auto-play once and clears it.
     */
    var resumePending = false
    /**
     * Last known player position, refreshed by the playback listener and recorded as progress when
     * the current page is opened.
     */
    var progressPosition = 0L

    init {
        // The context must be a ComponentActivity. The VodViewModel is taken from the
        // activity's store, so it is shared with the activity.
        val activity = context as ComponentActivity
        viewModelLazy = ViewModelLazy(VodViewModel::class, { activity.viewModelStore }, {
            activity.defaultViewModelProviderFactory
        }, {
            activity.defaultViewModelCreationExtras
        })
        closeIcon = imageView {
            val padding = 4.dp
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.ic_close_recommend)
            onClick {
                dismissCallback()
            }
        }
        topImage = imageView {
            setImageResource(R.drawable.bg_recommend_top)
        }
        middleImage = imageView {
            setImageResource(R.drawable.bg_recommend_middle)
        }
        titleText = textView {
            margin(bottom = 24.dp)
            setText(R.string.recommend_title)
            textSize = 24f
            setTextColor(Color.WHITE)
            fontWeight(700)
        }
        leftIcon = imageView {
            margin(right = 6.dp)
            setImageResource(R.drawable.ic_recommend_left)
        }
        playbackController = PlaybackController()
        // The callback receives a page's layout position; only a tap on the page currently shown
        // acts, and taps on the visible side pages are ignored here.
        pagerAdapter = RecommendAdapter { layoutPosition ->
            if (layoutPosition == pager.currentItem) {
                // Playback stops and the overlay is dismissed before the episode lookup, so both
                // happen even if the position has no item.
                playbackController.stopPlayback()
                dismissCallback()
                items.getOrNull(layoutPosition)?.let { video ->
                    logEvent("video_view_back_more_click")
                    (getContext() as? Activity)?.run {
                        // Passing 0, 0 finishes the host activity without a transition, then the
                        // saved progress lets the full player pick up from progressPosition.
                        overridePendingTransition(0, 0)
                        finish()
                    }
                    ProgressRecorder.recordProgress(video.vid, progressPosition)
                    VodVideoActivity.start(getContext(), video, true)
                }
            }
        }
        pager = viewPager2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            setAdapter(pagerAdapter)
            setPageTransformer(ScalePageTransformer())
            // Keeps one page on each side attached, which lets the side pages show through the
            // padding below.
            offscreenPageLimit = 1
            // 两侧留出边距，露出相邻页
            (getChildAt(0) as? RecyclerView)?.let {
                val padding = 40.dp
                it.setPadding(padding, 0, padding, 0)
                it.clipToPadding = false
            }
            registerOnPageChangeCallback(RecommendPageCallback(this, this@RecommendLayout, context))
        }
        bottomIcon = imageView {
            setImageResource(R.drawable.bg_recommend_bottom)
        }
        moreText = textView(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp) {
            margin(44.dp, 24.dp, 44.dp)
            setText(R.string.recommend_more)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            textSize = 14f
            fontWeight(600)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_dramas, 0, 0, 0)
            compoundDrawablePadding = 4.dp
            // Deferred with doOnLayout, so the adjustment runs once after the text view has been
            // laid out.
            doOnLayout {
                adjustAfterLayout()
            }
            gradientBackground(8.dpF, intArrayOf(colorFor(R.color.recommend_more_gradient_start), colorFor(R.color.recommend_more_gradient_end)))
            onClick(MoreClickAction(this@RecommendLayout))
        }

        (context as? ComponentActivity)?.let { owner ->
            owner.lifecycleScope.launch(Dispatchers.Main) {
                // Reads the comma-and-space separated id list stored under "banner_ids", falling
                // back to the built-in list when the key is absent.
                val ids = MMKV.defaultMMKV().getString("banner_ids", "-NxCakTT7WN-AS9aAQt5, -NtoaiATqmY9T6VVoJ14, -NiJGAfLVAKVcNpIEWir, -NfPh2-PyIu-pEAnFQ9c, -Nc1CU49bvJsYvE30dQI, -NlgXJnatquhVHYA3bAD, -NnruyKLYupVOQQqpsS2, -Nu39Qq5Rvi3-GPtBNgd")?.split(", ")?.toList() ?: emptyList()
                val videos = ShortPlayDatabase.instance.episodeDao().queryByIds(ids.filter { id ->
                    // 排除正在播放的视频
                    id != viewModel.currentEpisode.value?.id
                }).shuffled().distinctBy {
                    it.dramaId
                }.take(4)
                // 重复填充列表并从中间开始，模拟无限循环滑动
                items.clear()
                repeat(201) {
                    items.addAll(videos)
                }
                pagerAdapter.submitList(items)
                // With four videos the list holds 804 items and the pager starts at 401, the
                // second video of copy 100, leaving about 400 pages to swipe in either direction.
                pager.setCurrentItem(videos.size * 100 + 1, false)
            }
        }

        playbackController.addPlaybackListener {
            // Runs on each playback event, so progressPosition tracks the player whenever it
            // reports anything.
            playbackController.player()?.let { progressPosition = it.currentPosition }
        }

        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                playbackController.stopPlayback()
            }

            override fun onResume(owner: LifecycleOwner) {
                // A pause the user made before onPause is kept; otherwise the current page is
                // played again, but only once the adapter has items.
                if (!resumePending) {
                    val position = pager.currentItem
                    if (position >= 0 && pagerAdapter.itemCount > 0) {
                        playAt(position)
                    }
                }
                resumePending = false
            }

            override fun onPause(owner: LifecycleOwner) {

                pauseOrResume()
            }
        })
    }

    /**
     * If the player is already paused, or finished and not looping, playback is left as is and
     * flagged for onResume; in every other case, including no player, it is paused and the flag
     * cleared.
     */
    fun pauseOrResume() {
        playbackController.run {
            val player = player()
            if (player != null && (player.isPaused || (!player.isLooping && player.isCompleted))) {
                resumePending = true
            } else {
                resumePending = false
                pausePlayback()
            }
        }
    }

    /**
     * Looks up the page view through the pager's RecyclerView and expects it to be a VideoView; a
     * page not yet laid out yields null, and nothing new is bound.
     */
    fun playAt(position: Int) {
        val recycler = pager.getChildAt(0) as RecyclerView
        val manager = recycler.layoutManager as LinearLayoutManager
        val videoView = manager.findViewByPosition(position) as VideoView?
        playbackController.run {
            // With nothing bound yet, the found view is bound and started; with a different view
            // bound, the old playback stops first so only one page plays.
            if (videoView() == null) {
                if (videoView != null) {
                    bind(videoView)
                    if (player()?.isPlaying != true) {
                        startPlayback()
                    }
                }
            } else {
                if (videoView != null && videoView != videoView()) {
                    stopPlayback()
                    bind(videoView)
                }
                // Runs even when no view was found, so the already bound page resumes if it is not
                // playing.
                if (player()?.isPlaying != true) {
                    startPlayback()
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 剩余的垂直空间三等分，顶部图片放在三分之一处
        val top = (b - t - topImage.h - pager.h - moreText.h) / 3
        topImage.placeAt(0, top, Gravity.CENTER_HORIZONTAL)
        // The middle image shares the top image's top offset, so the two overlap.
        middleImage.placeAt(0, top, Gravity.CENTER_HORIZONTAL)

        pager.placeAt(0, topImage.bottom, Gravity.CENTER_HORIZONTAL)
        bottomIcon.placeAt(0, pager.bottom, Gravity.CENTER_HORIZONTAL)

        // The title sits directly above the pager, with its bottom edge at the pager's top.
        titleText.placeAt(0, pager.top - titleText.h, Gravity.CENTER_HORIZONTAL)
        leftIcon.placeAt(
            titleText.left - leftIcon.w,
            titleText.centerVertical - leftIcon.halfHeight,
            Gravity.START
        )

        // The button's own top margin is added by hand, so the gap below the pager follows its 24
        // dp margin.
        moreText.placeAt(
            0,
            pager.bottom + ((moreText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
            Gravity.CENTER_HORIZONTAL
        )

        // The 4 dp shift matches the icon's 4 dp padding, lining its glyph up with the button's
        // right edge.
        closeIcon.layoutAt(moreText.right - closeIcon.w + 4.dp, pager.top - 120.dp)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        children.filter { it != pager && it != moreText }.forEach { child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        // Measured with margins so the 44 dp side margins narrow the button inside the full width.
        measureChildWithMargins(moreText, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // For example, a 1080 px screen at density 3 gives (1080 - 252) * 4 / 3 = 1104 px.
        val w = (Resources.getSystem().displayMetrics.widthPixels - 84.dp) * 4 / 3
        val h = View.MeasureSpec.getSize(heightMeasureSpec) - w
        // Passing the rest of the height as already used leaves the pager, which matches its
        // parent, a height of w, the 1104 px of the example.
        measureChildWithMargins(pager, widthMeasureSpec, 0, heightMeasureSpec, h)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
