/*
 * Header overlay for the series player: a dimming mask, a cover image, the drama title with an
 * episode counter beside it, and a subtitle pinned to the bottom. Its text follows two LiveData
 * streams of the shared VodViewModel: drama fills the title and subtitle, and currentEpisode
 * drives the counter. Measuring reserves the counter's width before the title is measured. Layout
 * then places the counter right after the title, with both aligned to the cover's top.
 */
package app.shortvideo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
class SeriesHeaderView(context: Context) : ViewGroup(context) {
  /**
   * Uses the activity-scoped VodViewModel, so the context passed in must be a ComponentActivity;
   * the observers below also cast it to LifecycleOwner.
   */
  private val viewModel by (context as ComponentActivity).viewModels<VodViewModel>()

  val maskView: View
  val coverImage: AppCompatImageView
  val titleText: AppCompatTextView
  val subtitleText: AppCompatTextView
  val counterText: AppCompatTextView

  init {
    maskView = addEmptyView(LayoutParams.MATCH_PARENT, dp(88), this) { setBackgroundResource(R.drawable.bg_header_mask) }
    coverImage = addImageView { scaleType = ImageView.ScaleType.FIT_XY }
    titleText = addTextViewWithDefaults(LayoutParams.WRAP_CONTENT, dp(48)) {
      setTextColor(Color.WHITE)
      setTypeface(Typeface.DEFAULT_BOLD)
      setTextSize(19f)
    }
    counterText = addTextViewWithDefaults(LayoutParams.WRAP_CONTENT, dp(48)) {
      setTextColor(Color.WHITE)
      setTypeface(Typeface.DEFAULT_BOLD)
      setTextSize(10f)
    }
    subtitleText = addTextViewWithDefaults(LayoutParams.MATCH_PARENT, dp(38)) { setTextColor(Color.WHITE) }

    viewModel.drama.observe(context as LifecycleOwner) { drama ->

      titleText.text = drama?.localName
      subtitleText.text = drama?.localName
    }

    // The counter is refreshed only on episode emissions, so a drama that loads later leaves it
    // unchanged until the next episode arrives.
    viewModel.currentEpisode.observe(context as LifecycleOwner) { updateCounter(this@SeriesHeaderView, it) }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    maskView.layoutAtStart(0, 0)
    val coverLp = coverImage.layoutParams as? MarginLayoutParams
    coverImage.layoutInGravity(coverLp?.leftMargin ?: 0, coverLp?.topMargin ?: 0, Gravity.START)
    titleText.layoutInGravity((titleText.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0, coverImage.top, Gravity.START)
    counterText.layoutAtStart(titleText.getWidthWithMargins(), coverImage.top)
    val subTitleLp = subtitleText.layoutParams as? MarginLayoutParams
    // Pins the subtitle to the bottom edge: in a 300 px tall header with a 50 px subtitle (margins
    // included), its top lands at 250.
    subtitleText.layoutInGravity(subTitleLp?.leftMargin ?: 0, bottom - top - subtitleText.getHeightWithMargins(), Gravity.START)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    children.filter { it != titleText }.forEach {
      measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
    }
    // The title is measured last, with the counter's full width counted as used, so a long title
    // leaves room for the counter that onLayout places after it.
    measureChildWithMargins(titleText, widthMeasureSpec, counterText.getWidthWithMargins(), heightMeasureSpec, 0)
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
  }

  companion object {
    const val INVALID_INDEX = -1


    private fun updateCounter(view: SeriesHeaderView, record: EpisodeRecord?) {
      // A null record or serial number ends here and keeps the previous counter text; with
      // serialNo 3 and episodesTotal 40 the text becomes "3/40".
      val index = record?.serialNo ?: return
      view.viewModel.drama.value?.let { view.counterText.text = "%d/%d".format(index, it.episodesTotal) }
    }
  }
}
