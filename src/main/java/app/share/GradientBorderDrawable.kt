/*
 * Draws a rounded-rectangle outline whose stroke is shaded by a left-to-right linear gradient over
 * the given colors. The shader is rebuilt in onBoundsChange, so a width change restretches the
 * gradient, and draw insets the rectangle by half the stroke so the whole line stays inside the
 * bounds.
 */
package app.share

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.ui.DimenUtils

class GradientBorderDrawable(
    private val cornerRadius: Float,
    private val colors: IntArray,
    strokeWidth: Float = DimenUtils.dpToPxF(1)
) : Drawable() {
    private val halfStrokeWidth = strokeWidth / 2
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.strokeWidth = strokeWidth
        it.color = Color.WHITE
        it.style = Paint.Style.STROKE
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centered on its path, so with a 2px stroke the rectangle moves in 1px on
        // each side.
        val left = bounds.left + halfStrokeWidth
        val top = bounds.top + halfStrokeWidth
        val right = bounds.right - halfStrokeWidth
        val bottom = bounds.bottom - halfStrokeWidth
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        val shader = LinearGradient(
            bounds.left.toFloat(), 0f, bounds.right.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP
        )
        paint.shader = shader
    }
}
