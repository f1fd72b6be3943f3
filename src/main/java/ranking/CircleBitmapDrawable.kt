/*
 * Paints a bitmap into the drawable's bounds through a shader, with corners rounded by the given
 * radius (30dp by default).
 */
package ranking

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.ui.dpF
/**
 * A [Drawable] that draws a bitmap clipped to a rounded rectangle.
 */
class CircleBitmapDrawable(private val content: Bitmap, private val radius: Float = 30.dpF) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
           // With no shader matrix, the bitmap is painted at its own pixel size from the canvas
           // origin. CLAMP repeats its edge pixels over any part of the bounds the bitmap does not
           // cover.
           val bitmapShader = BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
           paint.shader = bitmapShader
           val outerRect = RectF(bounds)
           canvas.drawRoundRect(outerRect, radius, radius, paint)
   }
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
