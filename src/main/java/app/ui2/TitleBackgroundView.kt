/*
 * Shows a message card. A centered white message from R.string.force_update_message has a 48dp
 * task text below it, both over a nine-patch background made from the bg_tip bitmap and clipped to
 * 20dp rounded corners. onMeasure measures both texts and sums every child's height with margins.
 * onLayout calls distributeVerticalSpace, then places the task directly under the message.
 */
package app.ui2

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import app.discover.RoundedClipDrawable
import app.popup.NinePatchFactory
import app.ui.DimenUtils.dp
import app.ui.DimenUtils.dpFloat
import app.ui.addTextViewWithDefaults
import app.ui.distributeVerticalSpace
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.layout.ViewInitializer
import app.ui.setMargins
import com.cydetro.movie.R

class TitleBackgroundView(
    context: Context,
) : ViewGroup(
    context
) {
    private val name: AppCompatTextView =
        addTextViewWithDefaults(MATCH_PARENT, WRAP_CONTENT) {
            setText(R.string.force_update_message)
            setTextColor(Color.WHITE)
            textSize = 16f
            gravity = Gravity.CENTER
            setMargins(left = dp(32), top = dp(36), right = dp(32))
        }
    /**
     * Full width and a fixed 48dp tall. Its styling comes from the ViewInitializer passed in.
     */
    private val task: AppCompatTextView = addTextViewWithDefaults(MATCH_PARENT, dp(48), ViewInitializer(context, 15))

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        distributeVerticalSpace()
        // ------------------------
        // name on top, task below
        // ------------------------
        name.layoutInGravity(name.marginLeft, name.marginTop, Gravity.START)
        // The task's top is the message's bottom plus the task's top margin, so the message must
        // be placed first.
        task.layoutInGravity(task.marginLeft, name.bottom + task.marginTop, Gravity.START)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        measureChildWithMargins(name, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(task, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Sums each child's height with margins. With the message's 36dp top margin and the 48dp
        // task, the total is at least 84dp plus the message text's height, before resolveSize fits
        // it to the spec.
        var h = 0
        children.forEach {
            h += it.heightWithMargins
        }
        setMeasuredDimension(widthMeasureSpec, resolveSize(h, heightMeasureSpec))
    }

    init {
        setNinePatchBackground(
            R.mipmap.bg_tip,
        )
    }

    /**
     * Builds a nine-patch from a plain bitmap by passing stretch ranges as start/end pixel pairs.
     * Example: a 100x60 bitmap gives x ranges 0–1 and 99–100 and y range 59–60. Only the outer
     * columns stretch across the width and only the last row stretches down, so the rest keeps its
     * drawn size.
     */
    private fun setNinePatchBackground(
        drawableResId: Int,
    ) {
        val yValues = IntArray(2)
        val xValues = IntArray(4)

        // 设置 X 轴方向的拉伸区域
        xValues[0] = 0  // 左边边界始终为0
        xValues[1] = 1  // 宽度固定为1px
        // The bitmap must be decoded before the right-hand range is set, because that range uses
        // its width.
        val bitmap = BitmapFactory.decodeResource(resources, drawableResId)
        xValues[2] = bitmap.width - 1
        xValues[3] = bitmap.width

        // 设置 Y 轴方向的拉伸区域
        yValues[0] = bitmap.height - 1
        yValues[1] = bitmap.height
        val ninePatchDrawable =
            NinePatchFactory
                .createNinePatch(
                    resources,
                    bitmap,
                    xValues,
                    yValues,
                )
        // Clips the stretched image to 20dp rounded corners before it becomes the background.
        val clipDrawable =
            RoundedClipDrawable(
                radius = dpFloat(20),
                drawable = ninePatchDrawable,
            )
        background = clipDrawable
    }

    companion object {
        private const val ZERO_VALUE = 0
    }
}
