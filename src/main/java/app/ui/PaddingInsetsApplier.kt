/*
 * Resets the view's padding to the captured base and adds the system window bottom inset to the
 * bottom only, so base 8 with inset 48 gives 56; margins are ignored.
 */
package app.ui

import android.view.View
import android.view.WindowInsets

internal class PaddingInsetsApplier : (View, WindowInsets, Padding, Margin) -> Unit {
    override fun invoke(
        view: View,
        insets: WindowInsets,
        padding: Padding,
        margin: Margin
    ) {

        val bottomInset = insets.systemWindowInsetBottom
        view.setPadding(
            padding.left,
            padding.top,
            padding.right,
            padding.bottom + bottomInset
        )
    }
}
