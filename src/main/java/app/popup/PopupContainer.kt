/*
 * Lays out a custom view with a close button drawn over its top end. The layout reserves 40dp
 * above and below the custom view. setCustomView must be called before the first measure, layout
 * or click, because those all read the lateinit customView. Pressing close or calling dismiss() on
 * a DismissibleView content runs this container's dismiss callback. Closing by the button also
 * calls the content's onDismiss.
 */
package app.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.setPadding
import app.ui.dpToPx
import app.ui.getHeightWithMargins
import app.ui.addImageView as imageView
import app.ui.layoutInGravity
import app.ui.setOnClickAction
import com.cydetro.movie.R

class PopupContainer(context: Context) : DismissibleView(context) {

    private val marginTop = dpToPx(40)
    private val marginBottom = dpToPx(40)
    private lateinit var customView: View
    private val closeButton: AppCompatImageView = imageView {
        setPadding(dpToPx(4))
        setImageResource(R.drawable.close_icon_dialog)
        // Runs the container's own dismiss callback first, then tells the content it was
        // dismissed.
        setOnClickAction { dismiss(); (customView as? DismissibleView)?.onDismiss() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(closeButton, widthMeasureSpec, heightMeasureSpec)
        // The first measure includes the 40dp top and bottom margins that setCustomView applies.
        measureChildWithMargins(customView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Not enough room: pin the close button to the corner and drop the custom view's margins
        if (customView.measuredHeightAndState and View.MEASURED_STATE_TOO_SMALL != 0) {
            // A value in dp, converted by dpToPx when the margins are set.
            val marginError = 8
            (closeButton.layoutParams as? MarginLayoutParams)
                ?.setMargins(0, dpToPx(marginError), dpToPx(marginError), 0)
            (customView.layoutParams as? MarginLayoutParams)
                ?.setMargins(0, 0, 0, 0)
            // Measures again now that the margins are zero, so the content gets the full height.
            measureChild(customView, widthMeasureSpec, heightMeasureSpec)
        }
        // This height is resolved against the parent's spec, so an AT_MOST limit caps it.
        val height = getHeightWithMargins(customView)
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // Places the content at the start edge, offset by its top margin, which is zero after a
        // too-small measure.
        customView.layoutInGravity(
            0,
            (customView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
            Gravity.START
        )
        // Places the button at the end edge and offsets it by its own top and right margins.
        closeButton.layoutInGravity(
            (closeButton.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
            (closeButton.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
            Gravity.END
        )

    }

    fun setCustomView(view: View) {
        customView = view
        // Replaces any layout params the view had with full width, wrap content height and 40dp
        // top and bottom margins.
        view.layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, marginTop, 0, marginBottom)
        }
        // Index 0 puts the content before the close button, so the button is drawn on top of it.
        addView(view, 0)
        (view as? DismissibleView)?.setDismissCallback(::dismiss)
    }

}
