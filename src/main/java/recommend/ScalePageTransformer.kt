/*
 * Shrinks ViewPager2 pages by 18% per page of distance from the center and fades a
 * RankingPosterView's badge as it shrinks.
 */
package recommend

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import ranking.RankingPosterView
import kotlin.math.abs

class ScalePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Position 0 pivots at mid-width, 1 at the left edge and -1 at the right edge, so side
        // pages shrink toward the center page.
        page.pivotX = page.width * (1 - position) / 2
        page.pivotY = page.height * 0.5f
        val scale = 1 - 0.18f * abs(position)
        page.scaleY = scale
        page.scaleX = scale

        if (page is RankingPosterView) {
            // Opaque at scale 1, transparent at the smallest scale 0.82
            page.badge.alpha = scale * 5.5555553f + 1 - 5.5555553f
        }

    }
}
