package daily

import android.view.View

/**
 * Fades the Rewards tab's header bar in while the page scrolls under it, fully shown once the page
 * has moved by the bar's height.
 */
class ScrollChangeListener(private val panel: RewardPanelView) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val bar = panel.backgroundView
        bar.alpha = if (bar.height == 0) 1f else (scrollY.toFloat() / bar.height).coerceIn(0f, 1f)
    }
}
