/*
 * Draws a row of short rounded bars, one per item, centred horizontally, with the bar at
 * selectedIndex drawn in white and the rest in a faint colour. Neither itemCount nor selectedIndex
 * triggers a redraw or re-measure when set, so callers must request those themselves.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import app.ui.alphaColor
import app.ui.dp

class PageIndicatorView(context: Context) : View(context) {

    var itemCount = 0

    var selectedIndex = 0

    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = alphaColor(0.3f)
    }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -1
    }

    private val itemWidth = dp(32)

    private val itemHeight = dp(1.5)

    private val itemSpacing = dp(1.5)

    private val cornerRadius = itemHeight / 2f

    /**
     * Example: with 3 items the width is 3 × 32dp plus 2 × 1.5dp, or 99dp. With 0 items the
     * spacing term is negative, so the result is clamped to 0.
     */
    private fun getDesiredWidth(): Int = (itemWidth * itemCount + itemSpacing * (itemCount - 1)).coerceAtLeast(0)

    override fun onDraw(canvas: Canvas) {
        if (itemCount <= 0) return
        // Centres the row. A selectedIndex outside 0 until itemCount simply leaves every bar
        // unselected.
        val startX = (width - getDesiredWidth()) / 2f
        repeat(itemCount) { index ->
            val paint = if (index == selectedIndex) selectedPaint else normalPaint
            val itemStart = startX + index * (itemWidth + itemSpacing)
            canvas.drawRoundRect(itemStart, 0f, itemStart + itemWidth, itemHeight.toFloat(), cornerRadius, cornerRadius, paint)
        }
    }

    /**
     * The desired height is exactly one bar's height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            View.resolveSize(getDesiredWidth(), widthMeasureSpec),
            View.resolveSize(itemHeight, heightMeasureSpec),
        )
    }
}
