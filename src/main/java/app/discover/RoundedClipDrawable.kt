/*
 * Wraps another drawable and clips its drawing to a rounded rectangle with the given corner
 * radius. onBoundsChange passes the bounds to the inner drawable and rebuilds the clip path, so
 * the path stays empty until bounds are set. Alpha and color filter go straight to the inner
 * drawable.
 */
package app.discover

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedClipDrawable(
    val radius: Float, val drawable: Drawable
) : Drawable() {

    val clipPath = Path()

    override fun draw(canvas: Canvas) {
        // Saving and restoring keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
        canvas.restore();
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha;
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter;
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith(
            "PixelFormat.TRANSLUCENT",
            "android.graphics.PixelFormat"
        )
    )
    override fun getOpacity(): Int {
        // Reported as translucent because the clipped corners stay uncovered whatever the inner
        // drawable draws.
        return PixelFormat.TRANSLUCENT;
    }

    override fun onBoundsChange(bounds: Rect) {
        // 更新 drawable 的边界
        drawable.bounds = bounds;

        // 重置裁剪路径
        clipPath.apply {
            // Resetting stops repeated bounds changes from stacking old rectangles into the path.
            reset();
            addRoundRect(RectF(bounds), radius, radius, Path.Direction.CW);
        }
    }
}
