/*
 * Draws a check-in banner: three reward images along the top, a rounded card below them filled
 * with a solid color and then a vertical gradient, an icon with caller-supplied text centered
 * beside it, and a white label. Every position is computed in onBoundsChange, so bounds must be
 * set before draw. getBottomBarHeight, which comes from offsetY and the second reward image's
 * height, is the shared anchor for the card top, the icon and the label. The caller sets text and
 * textX, and draw reads them as they are.
 */
package daily

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.ui.dpToPx
import app.ui.dpToPxFloat
import com.cydetro.movie.R

class CheckinBannerDrawable(context: Context) : Drawable() {
    val icon: Drawable = ContextCompat.getDrawable(context, R.drawable.bg_checkin_easy_money_icon)!!
    private val icons = arrayOf(
        ContextCompat.getDrawable(context, R.drawable.bg_checkin_reward_icon_1),
        ContextCompat.getDrawable(context, R.drawable.bg_checkin_reward_icon_2),
        ContextCompat.getDrawable(context, R.drawable.bg_checkin_reward_icon_3),
    )
    private val offsetY = dpToPx(46)
    val paddingStart = dpToPxFloat(16)
    private val cornerRadius = dpToPxFloat(16)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPxFloat(16)
    }
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPxFloat(32)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
    private val backgroundColor = context.getColor(R.color.daily_easy_money_background)
    private val gradientColors = intArrayOf(Color.parseColor("#04F8B224"), Color.parseColor("#11FF003D"))
    private val cardRect = RectF()
    private var gradient: LinearGradient? = null
    private val label = context.getString(R.string.daily_easy_money)
    var text = ""
    var textX = 0f
    val colors = intArrayOf(context.getColor(R.color.daily_checkin_start), context.getColor(R.color.daily_checkin_end))

    /**
     * Top edge of the card: offsetY plus the height of the second reward image, or just offsetY if
     * that image is missing. For example, 138 px plus a 120 px image gives 258.
     */
    fun getBottomBarHeight(): Int {
        return offsetY + (icons[1]?.intrinsicHeight ?: 0)
    }

    override fun draw(canvas: Canvas) {
        // Reward images are drawn first, so the card covers any overlap. The same rect is filled
        // twice: once solid with the shader cleared, then with the gradient over it.
        icons.forEach { it?.draw(canvas) }
        paint.color = backgroundColor
        paint.shader = null
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint)
        paint.shader = gradient
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint)

        icon.draw(canvas)
        val centerY = icon.bounds.centerY()
        // Baseline that centers the text on the icon's center. If ascent is -30 and descent is 8,
        // the baseline is centerY + 19 - 8 = centerY + 11.
        val y = centerY + (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent()
        canvas.drawText(text, textX, y, textPaint)

        paint.color = Color.WHITE
        paint.shader = null
        // The label baseline sits 16 dp above the card top, in the band beside the second reward
        // image.
        canvas.drawText(label, paddingStart, getBottomBarHeight() - dpToPxFloat(16), paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        // The first and third images stretch to the full width at the top. The second keeps its
        // intrinsic size and is right-aligned at offsetY.
        icons[0]?.bounds = Rect(0, 0, bounds.width(), icons[0]?.intrinsicHeight ?: 0)
        icons[1]?.bounds = Rect(0, 0, icons[1]?.intrinsicWidth ?: 0, icons[1]?.intrinsicHeight ?: 0)
        icons[1]?.bounds?.offset(bounds.width() - (icons[1]?.intrinsicWidth ?: 0), offsetY)
        icons[2]?.bounds =
            Rect(0, 0, bounds.width(), icons[2]?.intrinsicHeight ?: 0)
        icon.bounds = Rect(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        // The icon starts at paddingStart, and its bottom sits 40 dp above the card top.
        icon.bounds.offset(paddingStart.toInt(), getBottomBarHeight() - dpToPx(40) - icon.intrinsicHeight)

        val bottom = bounds.height().toFloat()
        cardRect.set(paddingStart, getBottomBarHeight().toFloat(), bounds.width() - paddingStart, bottom)
        // The gradient runs from y 0 to the bottom and is clamped. It is rebuilt on every bounds
        // change.
        gradient = LinearGradient(0f, 0f, 0f, bottom, gradientColors, null, Shader.TileMode.CLAMP)
    }

    /**
     * Alpha and color filters are ignored.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
