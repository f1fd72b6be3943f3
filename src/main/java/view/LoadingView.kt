/*
 * Builds a loading card: a 32 dp progress bar at the top padding with an optional message line
 * under it. The message stays GONE until setMessage shows it; on the first message, if no
 * background is set, the card gets a 6 dp rounded background. onMeasure takes the height from both
 * children plus padding, and onLayout places the text below the bar.
 */
package view

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.ui.addProgressBar
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.dpF
import app.ui.getColorCompat
import app.ui.getHeightWithMargins
import app.ui.getStringCompat
import app.ui.layoutInGravity
import app.ui.setMargins
import app.ui.setRoundRectBackground
import com.cydetro.movie.R

class LoadingView(context: Context) : ViewGroup(context) {
    private val progressBar: ProgressBar = addProgressBar(32.dp(), 32.dp()) {
        indeterminateTintList = ColorStateList.valueOf(getColorCompat(R.color.main_color))
    }

    private val messageView: AppCompatTextView = addTextViewWithDefaults(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {
        setMargins(top = 8.dp())
        textSize = 14f
        setTextColor(getColorCompat(R.color.white))
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    init {
        val padding = 16.dp()
        setPadding(padding, padding, padding, padding)
        setMargins(left = 32.dp(), right = 32.dp())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutInGravity(progressBar, top = paddingTop)
        layoutInGravity(
            messageView,
            top = progressBar.bottom + ((messageView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The height is the top and bottom padding (16 dp each) plus both children with their
        // margins, then resolved against the parent's height spec. The width passed on is the
        // incoming spec value itself.
        var measuredHeight = progressBar.getHeightWithMargins() + messageView.getHeightWithMargins()
        measuredHeight += paddingTop + paddingBottom
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(measuredHeight, heightMeasureSpec))
    }

    fun setMessage(@StringRes resId: Int) {
        setMessage(getStringCompat(resId))
    }

    fun setMessage(message: String) {
        messageView.visibility = View.VISIBLE
        messageView.text = message
        // The background is set only when none exists, so later messages keep it.
        if (background == null) {
            setRoundRectBackground(
                cornerRadius = 6.dpF(),
                backgroundColor = getColorCompat(R.color.background_app),
            )
        }
    }
}
