/*
 * ViewGroup base whose dismiss() runs a callback set by its owner, with an overridable onDismiss
 * hook.
 */
package app.popup

import android.content.Context
import android.view.ViewGroup

abstract class DismissibleView(context: Context) : ViewGroup(context) {

    /**
     * Defaults to a no-op, so dismiss() does nothing until setDismissCallback is called.
     */
    private var dismissCallback: () -> Unit = {}

    open fun onDismiss() {}

    fun dismiss() {
        dismissCallback.invoke()
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

}
