package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hands the insets of the window-inset [types] (a WindowInsetsCompat.Type mask) to [onInsets] once,
 * then leaves [view] to the default inset handling.
 */
class ApplyInsetsListener(
    private val types: Int,
    private val view: View,
    private val onInsets: (Any?) -> Any?,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        onInsets(insets.getInsets(types))
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
        return ViewCompat.onApplyWindowInsets(v, insets)
    }
}
