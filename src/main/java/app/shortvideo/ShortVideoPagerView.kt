/*
 * Vertical full-screen pager of short videos that drives one shared PlaybackController across its
 * pages. Page selection, episode unlocks and lifecycle resumes all lead into playItem. It rebinds
 * the controller to the visible page's VideoView and starts playback only if the view model lets
 * the episode play. Playback events flow back into the view model: progress saves the episode
 * record, a first start is logged and marked played, completion may advance to the next page, and
 * errors set the network flag. setLifeCycle must be called first, because playItem does nothing
 * without a lifecycle.
 */
package app.shortvideo

import analytics2.AnalyticsLogger
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.playerkit.player.Player
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.utils.L
import com.bytedance.volc.vod.scenekit.VideoSettings
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.bytedance.volc.vod.scenekit.ui.video.layer.TimeProgressBarLayer
import com.bytedance.volc.vod.scenekit.ui.video.scene.shortvideo.ShortVideoStrategy
import com.bytedance.volc.vod.scenekit.ui.widgets.viewpager2.OnPageChangeCallbackCompat
import com.cydetro.movie.video.VodVideoActivity
import kotlinx.coroutines.launch
import app.popup.WishlistLauncher
import app.share.setValueIfChanged


open class ShortVideoPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), LifecycleEventObserver {

  private val viewModel = (context as VodVideoActivity).viewModel

  val pager = ViewPager2(context).apply {

    this.orientation = ViewPager2.ORIENTATION_VERTICAL
    this.adapter = VideoListAdapter(viewModel)
    registerOnPageChangeCallback(object : OnPageChangeCallbackCompat(this) {
      // True only from the start of a user drag until the pager is idle, so selections made by
      // setCurrentItem, such as auto-advance, skip the bounce report.
      var dragging = false
      override fun onPageScrollStateChanged(state: Int) {
        when (state) {
          ViewPager2.SCROLL_STATE_DRAGGING -> {
            dragging = true
          }
          ViewPager2.SCROLL_STATE_IDLE -> {
            dragging = false
          }
        }
      }

      override fun onPageSelected(position: Int, pager: ViewPager2) {
        if (dragging) {
          BounceReporter.reportBounce(viewModel)
          StarLikeLayer.enabled = true
          TimeProgressBarLayer.clearBind()

        }
        viewModel.loadedEpisodes.value?.getOrNull(position)?.let { episode ->
          if (episode.notYetUnlock()) {
            StarLikeLayer.enabled = true
            TimeProgressBarLayer.clearBind()
          }
        }
        playItem(position)
      }
    })
  }

  private val adapter: VideoListAdapter = pager.adapter as VideoListAdapter

  private var lifecycleOwner: Lifecycle? = null
  private val playbackController = PlaybackController()

  init {
    addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    playbackController.addPlaybackListener { event ->
      val eventCode = event.code()

      when (eventCode) {
        // Progress events store the current playback position in the episode record and save it
        // each time one arrives.
        3012 -> {
          viewModel.networkError.setValueIfChanged(false)
          val progressEvent: InfoProgressUpdate = event.cast(InfoProgressUpdate::class.java)
          val record = viewModel.currentEpisode.value
          if (record != null) {
            record.updatePlayTs(context, progressEvent.currentPosition)
            viewModel.saveRecord(record)
          }
        }
        10002 -> {
          viewModel.networkError.setValueIfChanged(false)
          val record = viewModel.currentEpisode.value
          if (record != null) {
            // BounceReporter.source holds the last episode logged as started, so repeated start
            // events for the same episode are logged and marked played only once.
            if (record.id == BounceReporter.source) return@addPlaybackListener
            record.logStartPlay()
            BounceReporter.source = record.id
            viewModel.viewModelScope.launch { viewModel.markPlayed(record) }
          }
        }

        2008 -> {
          val record = viewModel.currentEpisode.value
          record?.logFinishPlay(context)
          AnalyticsLogger.logEvent("video_watched")
          val player = event.owner(Player::class.java)
          // Auto-advance runs only for a non-looping player when the setting is 1; on the last
          // page, e.g. position 9 of 10 items, nextPosition 10 fails the check and the player
          // pauses.
          if(player!= null && !player.isLooping() && VideoSettings.intValue("short_video_playback_complete_action") == 1){
            val nextPosition = currentItem + 1
            if(nextPosition < adapter.itemCount){
              pager.setCurrentItem(nextPosition, true)
            }else {
              player.pause()
            }
          }
        }
        2009 -> {
          viewModel.networkError.setValueIfChanged(true)
        }
      }
    }

    // When the current episode becomes unlocked, the visible page is replayed without a page
    // change; a negative position or an empty adapter is ignored.
    viewModel.currentUnlocked.observe(context as LifecycleOwner) {
      if (it as Boolean) {
        val record = viewModel.currentEpisode.value
        if (record?.isUnlocked() == true) {
          val item = pager.currentItem
          if (item < 0 || adapter.itemCount <= 0) return@observe
          playItem(item)
        }
      }
    }
  }

  val currentItem: Int
    get() = pager.currentItem


  /**
   * Needs a lifecycle at least RESUMED; with no lifecycle set, or a lower state, nothing happens.
   */
  fun playItem(position: Int) {
    lifecycleOwner?.let {
      if (it.currentState.isAtLeast(Lifecycle.State.RESUMED).not()) {
        return@playItem
      }
      L.d(this, "togglePlayback", position)
      // Reaches the page view through ViewPager2's internal RecyclerView, its child at index 0;
      // the result is null while the page at position is not laid out.
      val itemView = ((pager.getChildAt(0) as RecyclerView?)?.layoutManager as LinearLayoutManager?)?.findViewByPosition(position) as VideoView?
      val currentVideoView = playbackController.videoView()
      // With no view bound yet, a missing page view means nothing plays; otherwise the page is
      // bound, and playEpisode decides whether it may play, opening the wishlist prompt when it
      // refuses.
      if (currentVideoView == null) {
        itemView?.let {
          playbackController.bind(it)
          val play = viewModel.playEpisode(position)
          if (!play) {
            WishlistLauncher.addToWishlist(context)
            return@playItem
          }
          if(playbackController.player()?.isPlaying() == true){
            return@playItem
          }
          playbackController.startPlayback()
          return@playItem
        }
      } else {
        // Stops the previous page's playback before the controller takes the new view.
        if (itemView != null && itemView != playbackController.videoView()) {
          playbackController.stopPlayback()
          playbackController.bind(itemView)
        }
        if (viewModel.playEpisode(position)) {
          if(playbackController.player()?.isPlaying() == true){
            return@playItem
          }
          playbackController.startPlayback()
          return@playItem
        }
        WishlistLauncher.addToWishlist(context)
      }
    }
  }

  /**
   * Sets the play scene on the items before the adapter and the preload strategy receive them,
   * matching the playScene each VideoView is created with.
   */
  fun setItems(items: List<VideoItem>) {
    VideoItem.playScene(items, 1)
    adapter.submitList(items)
    ShortVideoStrategy.setItems(items)
  }

  fun setLifeCycle(lifecycle: Lifecycle?) {
    if (lifecycleOwner != lifecycle) {
      lifecycleOwner?.removeObserver(this)
      lifecycleOwner = lifecycle
    }
    lifecycleOwner?.addObserver(this)
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when (event) {
          Lifecycle.Event.ON_PAUSE -> {
              pausePlayback()
          }
          Lifecycle.Event.ON_RESUME -> {
              // skipResumeOnce is cleared on every resume; it or resumeOnReturn suppresses
              // restarting playback once.
              val canSkip = skipResumeOnce
              skipResumeOnce = false
              if (canSkip || resumeOnReturn) {
                  resumeOnReturn = false
                  return
              }
              val item = currentItem
              if (item < 0 || adapter.itemCount <= 0) return
              playItem(item)
              resumeOnReturn = false
          }
          Lifecycle.Event.ON_CREATE -> {
              ShortVideoStrategy.setEnabled(true)
          }
          // Teardown also clears BounceReporter.source, so the next episode shown logs a start
          // again.
          Lifecycle.Event.ON_DESTROY -> {
              ShortVideoStrategy.setEnabled(false)
              lifecycleOwner!!.removeObserver(this)
              lifecycleOwner = null
              playbackController.stopPlayback()
              BounceReporter.source = null
              StarLikeLayer.enabled = true
              TimeProgressBarLayer.clearBind()
          }
          else -> {
          }
      }
  }


    /**
     * Set by pausePlayback when the player was already paused or had finished without looping, so
     * the next resume leaves it as it was.
     */
    var resumeOnReturn: Boolean = false
  fun pausePlayback() {
    val player = playbackController.player()
    // A player that is already paused, or has completed without looping, is left as it is; only
    // active playback reports a bounce and is paused.
    if (player != null && (player.isPaused() || !player.isLooping() && player.isCompleted())) {
      resumeOnReturn = true
    } else {
      BounceReporter.reportBounce(viewModel)
      resumeOnReturn = false
      playbackController.pausePlayback()
    }
    StarLikeLayer.enabled = true
    TimeProgressBarLayer.clearBind()
  }


  companion object {
    /**
     * Shared by all instances; the next ON_RESUME of any pager clears it and skips restarting
     * playback once.
     */
    var skipResumeOnce: Boolean = false
  }
}
