/*
 * Fills the screen with one list that chains three adapters in order, and refreshes the last one,
 * the login prompt, whenever the activity-wide user data changes. It also starts an episode query
 * when built and clears the reported episode each time it is attached to a window.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.movie.room.EpisodeManager
import app.foryou.FeedTab
import app.shortvideo.BounceReporter
import app.ui.addRecyclerViewWithDefaults
import app.ui.applyMarginInsets
import app.ui.dp
import app.ui.layoutAtStart
import app.ui.updateMargins
@SuppressLint("ViewConstructor")
class ViewModelRecyclerGroup(context: Context) : ViewGroup(context) {
  /**
   * The view must be created with a ComponentActivity context, or this cast throws.
   */
  private val activity = context as ComponentActivity
  /**
   * Scoped to the activity, so views in the same activity share this AuthViewModel.
   */
  private val viewModel: AuthViewModel by activity.viewModels()
  private val adapter = LoginPromptAdapter()
  private val recyclerView: RecyclerView

  init {
    FeedTab.ME.attach(this)
    layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    applyMarginInsets(13, this)
    recyclerView =
        addRecyclerViewWithDefaults {
          updateMargins(top = dp(26))
          // The list shows Continuation2 items, then MenuAdapter items, then the login prompt; the
          // field is reached through this@ because a bare adapter here means the RecyclerView's
          // own property.
          val adapters = Array<RecyclerView.Adapter<*>>(3) { i ->
            when (i) {
              0 -> Continuation2()
              1 -> MenuAdapter()
              else -> this@ViewModelRecyclerGroup.adapter
            }
          }
          adapter = ConcatAdapter(*adapters)
          overScrollMode = View.OVER_SCROLL_NEVER
        }
    // Tied to the activity's lifecycle, so updates stop once the activity is destroyed.
    viewModel.userLiveData.observe(activity) {
      adapter.notifyDataSetChanged()
    }
    EpisodeManager.queryEpisodes()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    BounceReporter.episode = null
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    recyclerView.layoutAtStart(0, 0)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
  }
}
