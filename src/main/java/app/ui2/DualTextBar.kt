/*
 * Draws a fixed-height clickable row with one label at the left edge and one at the right, both
 * centred vertically, and forwards a click to the optional callback's onClick with the context.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getThemeResourceId
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.onClickListener
import app.ui.updateMargins
class DualTextBar(context: Context) : ViewGroup(context) {
  /**
   * Null means clicks do nothing; the listener reads this on each click, so it can be set or
   * swapped after construction.
   */
  var callback: MenuAdapter.MenuItem? = null

  val startLabel = addTextViewWithDefaults {
    updateMargins(left = dp(16))
  }
  val endLabel = addTextViewWithDefaults {
    updateMargins(right = dp(16))
  }

  init {
    layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(70))
    setBackgroundResource(getContext().getThemeResourceId(android.R.attr.selectableItemBackground))
    onClickListener {
      callback?.onClick(context)
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    // Example: a 210px row and a label 60px tall with margins gives a top of (210 - 60) / 2 = 75.
    val availableHeight = bottom - top
    // Both labels are centered vertically, one at each edge
    startLabel.layoutInGravity(
      startLabel.marginLeft,
      (availableHeight - startLabel.heightWithMargins) / 2,
      Gravity.START
    )
    endLabel.layoutInGravity(
      endLabel.marginRight,
      (availableHeight - endLabel.heightWithMargins) / 2,
      Gravity.END
    )
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
  }
}
