package com.cydetro.common

import android.content.Context

/** The application context for code that has no view or activity at hand; the Application sets it. */
object ContextProvider {
    var appContext: Context? = null
        set(value) {
            field = value?.applicationContext ?: value
        }
}
