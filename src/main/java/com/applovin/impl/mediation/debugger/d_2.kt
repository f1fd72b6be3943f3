package com.applovin.impl.mediation.debugger

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import com.facebook.login.g_2
import com.facebook.login.o_2
import com.cydetro.movie.login.LoginActivity
import com.vungle.ads.internal.presenter.f_2

/**
 * Dialog button listener that forwards the click to one of several handlers, chosen by [kind].
 */
class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> b_2.e(target as b_2?, dialog, which)
            1 -> com.applovin.impl.privacy.a.c_2.d(target as Uri?, dialog, which)
            2 -> com.applovin.impl.sdk.b.b_2.f(target as Runnable?, dialog, which)
            3 -> {
                val loginDialog = target as g_2
                // The content view is rebuilt with c(false). It is applied only when the dialog
                // exists.
                val view: View? = loginDialog.c(false)
                val shownDialog: Dialog? = loginDialog.dialog
                if (shownDialog != null) {
                    shownDialog.setContentView(view)
                }
                val request: o_2.c_2? = loginDialog.C
                // The request is resent only if one is pending.
                if (request != null) {
                    loginDialog.j(request)
                }
            }
            4 -> f_2.a(target as f_2?, dialog, which)
            else -> {
                val clickTarget = target as LoginActivity
                // The attempt count is reduced before login restarts with the same target.
                clickTarget.attemptCount--
                clickTarget.startLogin(clickTarget.loginTarget, false)
            }
        }
    }
}
