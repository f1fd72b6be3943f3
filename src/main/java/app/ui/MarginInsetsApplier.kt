/*
 * Sets a view's margins to the captured base Margin plus whichever system window top and bottom
 * insets are switched on; starting from the base each time keeps repeated dispatches from stacking
 * insets.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

internal class MarginInsetsApplier(
    private val applyTop: Boolean,
    private val applyBottom: Boolean
) : (View, WindowInsets, Padding, Margin) -> Unit {
    override  fun invoke(
        view: View,
        insets: WindowInsets,
        padding: Padding,
        margin: Margin
    ) {

        // Example: base top 16 with inset 24 gives topMargin 40, while a disabled side keeps only
        // its base.
        val topInset = if (applyTop) insets.systemWindowInsetTop else 0
        val bottomInset = if (applyBottom) insets.systemWindowInsetBottom else 0

        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = margin.left
            topMargin = margin.top + topInset
            rightMargin = margin.right
            bottomMargin = margin.bottom + bottomInset
            view.layoutParams = this
        }
    }
}
