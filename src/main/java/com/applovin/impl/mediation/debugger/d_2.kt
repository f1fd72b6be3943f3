package com.applovin.impl.mediation.debugger

import android.content.DialogInterface
import com.cydetro.movie.login.LoginActivity

/**
 * Dialog button listener; kind 5 is the sign-in retry of [LoginActivity] (the SDK kinds are not built here).
 */
class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            else -> {
                val clickTarget = target as LoginActivity
                // The attempt count is reduced before login restarts with the same target.
                clickTarget.attemptCount--
                clickTarget.startSignIn(clickTarget.loginTarget, false)
            }
        }
    }
}
