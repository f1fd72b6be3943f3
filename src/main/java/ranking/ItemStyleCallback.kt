/*
 * Styles the two parts of an UpcomingDramaCard, chosen by kind. Kind 0 is the poster: 12dp top
 * margin, centre crop, and only the top corners rounded with the holder's cornerRadius. Any other
 * kind is the description: padded secondary-colour 12sp text of up to two lines on a bubble
 * background with only the bottom corners rounded. Stacked together, the two pieces make one card
 * rounded at all four corners.
 */
package ranking

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.ui.DimenUtils
import app.ui.applyMargins
import app.ui.getColorCompat
import app.ui.setFontWeight
import com.cydetro.movie.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * @Desp: lambda 类
 */
class ItemStyleCallback(val holder: UpcomingDramaCard,val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val view = p1 as ShapeableImageView
                view.applyMargins(top = DimenUtils.dp(12))
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.shapeAppearanceModel =
                    ShapeAppearanceModel.builder()
                        .setTopLeftCornerSize(holder.cornerRadius)
                        .setTopRightCornerSize(holder.cornerRadius)
                        .build()
            }

            else -> {
                val view = p1 as TextView
                val padding = DimenUtils.dp(12)
                view.setPadding(padding, padding, padding, padding)

                view.setTextColor(R.color.text_secondary.getColorCompat(view))
                view.textSize = 12f
                // Weight 400 is the regular font weight.
                view.setFontWeight(400)

                view.maxLines = 2
                view.ellipsize = TextUtils.TruncateAt.END
                // Adds 3sp between lines with a multiplier of 1, so line height grows by a fixed
                // amount rather than scaling.
                view.setLineSpacing(DimenUtils.sp(3), 1f)
                view.background = GradientDrawable().apply {
                    setColor(R.color.bubble_background.getColorCompat(view))
                    // The pairs run top-left, top-right, bottom-right, bottom-left, each as x then
                    // y; zeros keep the top square so the text joins the poster's rounded top
                    // flush.
                    cornerRadii = floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        holder.cornerRadius,
                        holder.cornerRadius,
                        holder.cornerRadius,
                        holder.cornerRadius
                    )
                }
            }
        }
    }
}
