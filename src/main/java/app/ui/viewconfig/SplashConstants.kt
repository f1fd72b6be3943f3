package app.ui.viewconfig

import android.view.View
import android.widget.TextView
import app.ui.centerCompoundDrawable

object SplashConstants {
    /** Centres the text view's compound drawable after each layout pass, once its size is known. */
    class ViewLayoutListener(private val textView: TextView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            textView.centerCompoundDrawable()
        }
    }
}
