package com.cydetro.movie.login

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.viewconfig.LoginCardBinder

/** The home screen's sign-in card: one button that opens [LoginActivity] and hides the card. */
class LoginConstants(context: Context) : FrameLayout(context) {
    init {
        addView(TextView(context).also { LoginCardBinder(context, this, 0).invoke(it) })
    }

    fun hide() {
        visibility = GONE
    }
}
