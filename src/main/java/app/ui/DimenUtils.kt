package app.ui

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * dp and sp to pixels with the system display metrics, so no view or context is needed. Pixel
 * sizes are rounded, e.g. 0.5dp at density 3 gives 2px.
 */
object DimenUtils {
    @JvmStatic
    fun dpFloat(value: Number): Float = value.toFloat() * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(value: Number): Int = dpFloat(value).roundToInt()

    @JvmStatic
    fun sp(value: Number): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), Resources.getSystem().displayMetrics)

    // The same conversion under the other names the callers use.
    @JvmStatic fun dpf(value: Number) = dpFloat(value)
    @JvmStatic fun dpToPxF(value: Number) = dpFloat(value)
    @JvmStatic fun toPxF(value: Number) = dpFloat(value)
    @JvmStatic fun getScreenXFloat(value: Number) = dpFloat(value)
    @JvmStatic fun dpOffset(value: Number) = dpFloat(value)
    @JvmStatic fun dpToPx(value: Number) = dp(value)
    @JvmStatic fun toPx(value: Number) = dp(value)
    @JvmStatic fun getScreenX(value: Number) = dp(value)

    /** White with the given alpha, e.g. 0.4f gives 0x66FFFFFF. */
    @JvmStatic
    fun alphaColor(alpha: Float): Int = Color.argb((alpha * 255).roundToInt(), 255, 255, 255)
}

fun dp(value: Number): Int = DimenUtils.dp(value)
fun dpF(value: Number): Float = DimenUtils.dpFloat(value)
fun dpFloat(value: Number): Float = DimenUtils.dpFloat(value)
fun dpToPx(value: Number): Int = DimenUtils.dp(value)
fun dpToPxFloat(value: Number): Float = DimenUtils.dpFloat(value)
fun dpToFloat(value: Number): Float = DimenUtils.dpFloat(value)
fun sp(value: Number): Float = DimenUtils.sp(value)
fun whiteAlpha(alpha: Float): Int = DimenUtils.alphaColor(alpha)
fun alphaColor(alpha: Float): Int = DimenUtils.alphaColor(alpha)

val Number.dp: Int get() = DimenUtils.dp(this)
val Number.dpF: Float get() = DimenUtils.dpFloat(this)
val Number.dpf: Float get() = DimenUtils.dpFloat(this)
val Number.dpFloat: Float get() = DimenUtils.dpFloat(this)
fun Int.dp(): Int = DimenUtils.dp(this)
fun Int.dpF(): Float = DimenUtils.dpFloat(this)
fun Int.dpToPx(): Int = DimenUtils.dp(this)
fun Int.dpToPxF(): Float = DimenUtils.dpFloat(this)
