/*
 * Hands every inset dispatch to the block with the padding and margin fixed at construction, and
 * returns the insets unchanged.
 */
package app.ui

import android.view.View
import android.view.WindowInsets

internal class InsetsListener(
    private val block: (View, WindowInsets, Padding, Margin) -> Unit,
    private val padding: Padding,
    private val margin: Margin
) : View.OnApplyWindowInsetsListener {

   override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        block(v, insets, padding, margin)
        return insets
    }
}
