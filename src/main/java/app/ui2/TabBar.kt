/*
 * Builds a bar of four icon-and-label tabs, spreads them evenly across the width and tracks the
 * selected one. A tab click calls setSelectedItem with its index, which notifies the listener and
 * then moves the selected state, so the colours and icons of the old and new tab switch. A dot is
 * added to the third tab's overlay after its first layout.
 */
package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.doOnLayout
import com.cydetro.movie.R
import app.ui.addTextViewWithDefaults
import app.ui.applyMarginInsets
import app.ui.applyMediumStyle
import app.ui.dp
import app.ui.dpF
import app.ui.getColorCompat
import app.ui.getThemeResourceId
import app.ui.halfWidth
import app.ui.layoutAtStart
import app.ui.onClickListener
import app.ui.selectorDrawable
import app.ui.widthWithMargins
class TabBar(context: Context) : ViewGroup(context) {
  /**
   * Array order is the index passed to createTab, so positions here must match the indices used by
   * setSelectedItem and the listener.
   */
  private val tabs = arrayOf(
    createTab(
      index = 0,
      labelRes = R.string.company_profile,
      iconRes = R.drawable.ic_home_selector,
      normalIconRes = R.drawable.ic_home_normal
    ),
    createTab(
      index = 1,
      labelRes = R.string.contactus,
      iconRes = R.drawable.ic_data_delete_selector,
      normalIconRes = R.drawable.ic_data_delete_normal
    ),
    createTab(
      index = 2,
      labelRes = R.string.pltandpiedetails,
      iconRes = R.drawable.ic_msg_selector,
      normalIconRes = R.drawable.ic_msg_normal
    ),
    createTab(
      index = 3,
      labelRes = R.string.footer,
      iconRes = R.drawable.ic_setting_selector,
      normalIconRes = R.drawable.ic_setting_normal
    ),
  )

  /**
   * Starts at 0, but no tab is marked selected until setSelectedItem runs.
   */
  private var selectedIndex = INITIAL_INDEX
  private var onItemSelected: OnItemSelectedAction? = null

  init {
    layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(60))
    applyMarginInsets(7, this)
    setBackgroundColor(getColorCompat(R.color.colorBackground, this))
    // Red dot badge on the third tab
    tabs[2].doOnLayout { view ->
      val dotSize: Number = 6
      // Bounds are in the tab's own coordinates: the dot sits dp(10) right of the tab's centre and
      // dp(5) below its top, and the overlay draws it without changing layout.
      val left = view.halfWidth + dp(10)
      val dot = GradientDrawable()
      dot.setColor(Color.parseColor("#F63231"))
      dot.cornerRadius = dpF(dotSize)
      val top = dp(5)
      val bounds = Rect(0, 0, dp(dotSize), dp(dotSize))
      bounds.offset(left, top)
      dot.bounds = bounds
      view.overlay.add(dot)
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val availableWidth = right - left
    val totalWidth = children.sumOf { it.measuredWidth }
    // Leftover width is split into one gap per tab, with half a gap before the first. Example:
    // 1080px across four 240px tabs gives gaps of 30, so tabs start at 15, 285, 555 and 825.
    val gapWidth = (availableWidth - totalWidth) / tabs.size
    var startX = gapWidth / 2
    children.forEach { child ->
      child.layoutAtStart(startX, 0)
      startX += child.widthWithMargins + gapWidth
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
  }

  fun setOnItemSelected(listener: OnItemSelectedAction) {
    onItemSelected = listener
  }

  fun setSelectedItem(index: Int) {
    // The listener hears the new index before the selected flags change; index must be 0 to 3, or
    // the array access throws.
    onItemSelected?.onItemSelected(index)
    tabs[selectedIndex].isSelected = false
    selectedIndex = index
    tabs[index].isSelected = true
  }

  private fun createTab(
    index: Int,
    @StringRes labelRes: Int,
    iconRes: Int,
    normalIconRes: Int
  ): AppCompatTextView = addTextViewWithDefaults(dp(80), ViewGroup.LayoutParams.MATCH_PARENT) {
    setPadding(0, dp(8), 0, 0)
    setText(labelRes)
    textSize = 12f
    applyMediumStyle(600)
    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    // The selected-state entry must come first, because the first matching state set wins and the
    // empty set matches every state.
    val textColors = ColorStateList(
      arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
      intArrayOf(getColorCompat(R.color.colorPrimary, this), getColorCompat(R.color.colorFive, this))
    )
    setTextColor(textColors)
    setCompoundDrawablesWithIntrinsicBounds(null, selectorDrawable(iconRes, normalIconRes), null, null)
    setBackgroundResource(context.getThemeResourceId(android.R.attr.selectableItemBackgroundBorderless))
    onClickListener {
      setSelectedItem(index)
    }
  }

  fun interface OnItemSelectedAction {
    fun onItemSelected(index: Int)
  }

  companion object {
    private const val INITIAL_INDEX = 0
  }
}
