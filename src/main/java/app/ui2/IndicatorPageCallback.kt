/*
 * Keeps a page indicator in step with a ViewPager2, wrapping the page position into the
 * indicator's item count.
 */
package app.ui2

import androidx.viewpager2.widget.ViewPager2

class IndicatorPageCallback(val indicator: PageIndicatorView) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val count = indicator.itemCount
        if (count > 0) {
            // For example, position 7 with 3 items selects index 1.
            indicator.selectedIndex = position % count
        }
        indicator.invalidate()
    }
}
