/*
 * Draws a card on a rounded orange-to-pink gradient with an icon, title, subtitle, action label
 * and full-width button, all in white text. onMeasure measures every child but sizes the card from
 * the icon and button heights only. onLayout places the children by hand: the icon at the top,
 * title and subtitle stacked at the start, the action centred under the subtitle, and the button
 * pinned to the bottom edge. Each position is read from margins, so layout params without margins
 * count as zero.
 */
package app.ui3

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.popup.DismissibleView
import app.ui.DimenUtils
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import androidx.core.view.children

class GradientCardView(context: Context) : DismissibleView(context) {

  companion object {
    const val INITIAL_STATE = 0
  }

  val icon: AppCompatImageView = addImageView {
  }
  val title: AppCompatTextView =
    addTextViewWithDefaults(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
      setTextColor(Color.WHITE)
    }
  val subtitle: AppCompatTextView =
    addTextViewWithDefaults(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
      setTextColor(Color.WHITE)
    }
  val action: AppCompatTextView =
    addTextViewWithDefaults(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dp(28)) {
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
    }
  val button: AppCompatTextView =
    addTextViewWithDefaults(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(46)) {
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
    }

  init {
    // 20dp corners; the gradient runs from the bottom-right to the top-left.
    val drawable = GradientDrawable()
    drawable.cornerRadius = DimenUtils.dpFloat(20)
    drawable.colors = intArrayOf(Color.parseColor("#FB8367"), Color.parseColor("#FF4479"))
    drawable.orientation = GradientDrawable.Orientation.BR_TL
    background = drawable
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    // Example: h=150, icon 64 tall with 16 margins (96 total) and button 60 total; 96+60=156>150,
    // so the icon top is (150-60-64)/2=13.
    val h = bottom - top

    // When icon and button don't fit together, the icon is centered in the space above the button
    icon.layoutInGravity(
        0,
        if (icon.getHeightWithMargins() + button.getHeightWithMargins() > h) {
          (h - button.getHeightWithMargins() - icon.measuredHeight) / 2
        } else {
          (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        },
        Gravity.CENTER_HORIZONTAL
    )

    title.layoutInGravity(
        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        Gravity.START
    )

    // Reads title.bottom, so the title must be laid out before this call.
    subtitle.layoutInGravity(
        (subtitle.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        title.bottom + ((subtitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
        Gravity.START
    )

    // Depends on subtitle.bottom, so it must come after the subtitle layout.
    action.layoutInGravity(
        0,
        subtitle.bottom + ((action.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
        Gravity.CENTER_HORIZONTAL
    )

    // The top is h minus the button's height with margins, so its bottom margin stays clear of the
    // bottom edge.
    button.layoutInGravity(
        (button.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        h - button.getHeightWithMargins(),
        Gravity.START
    )
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var height = 0
    // Every child is measured against the parent's specs with no space counted as used.
    children.forEach { child ->
      measureChildWithMargins(
          child,
          widthMeasureSpec,
          0,
          heightMeasureSpec,
          0
      )
    }
    // Title, subtitle and action add nothing here; they can overlap the button when the card is
    // short.
    height += icon.getHeightWithMargins()
    height += button.getHeightWithMargins()
    // Width takes the full spec size; resolveSizeAndState limits the summed height to the spec for
    // AT_MOST and uses the spec size for EXACTLY.
    setMeasuredDimension(
        View.resolveSizeAndState(View.MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0),
        View.resolveSizeAndState(height, heightMeasureSpec, 0)
    )
  }
}
