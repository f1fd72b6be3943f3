package com.cydetro.common

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts from a text or a string resource; an anchor view or context is used when given. */
object ToastUtils {
    fun show(text: CharSequence?, anchor: Any? = null) {
        if (text.isNullOrEmpty()) return
        val context = contextOf(anchor) ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun show(@StringRes resId: Int, anchor: Any? = null) {
        val context = contextOf(anchor) ?: return
        show(context.getString(resId), context)
    }

    fun showToast(context: Context, @StringRes resId: Int) = show(resId, context)

    private fun contextOf(anchor: Any?): Context? =
        (anchor as? View)?.context ?: (anchor as? Context) ?: ContextProvider.appContext
}

fun Int.showToast() = ToastUtils.show(this)

fun CharSequence.showToast() = ToastUtils.show(this)
