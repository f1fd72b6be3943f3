/*
 * Hides the feed's swipe guide and drops the feed's reference, so later episode updates skip it.
 */
package app.foryou

import android.view.View

class HideGuideRunnable(private val feedView: ForYouFeedView) : Runnable {
    override fun run() {
        feedView.viewGuide?.also { it.visibility = View.GONE }
        feedView.viewGuide = null
    }
}
