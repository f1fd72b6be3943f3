// Stand-in for the Selnodex paywall UI SDK (a billing service, not served here): the paywall
// event listener base and the text tag resolver.
package com.selnodex.ui.listeners

import android.app.Activity
import android.content.Context
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.ui.SelnodexUI

fun interface SelnodexUiTagResolver {
    fun replacement(tag: String): String?
}

open class SelnodexUiDefaultEventListener {
    open fun onActionPerformed(action: SelnodexUI.Action, context: Context) {
        if (action is SelnodexUI.Action.Close) (context as? Activity)?.finish()
    }

    open fun onPaywallShown(context: Context) {}

    open fun onPurchaseFailure(error: SelnodexError, product: SelnodexPaywallProduct, context: Context) {}

    open fun onPurchaseFinished(result: SelnodexPurchaseResult, product: SelnodexPaywallProduct, context: Context) {
        if (result !is SelnodexPurchaseResult.UserCanceled) (context as? Activity)?.finish()
    }

    open fun onPurchaseStarted(product: SelnodexPaywallProduct, context: Context) {}

    open fun onRestoreFailure(error: SelnodexError, context: Context) {}

    open fun onRestoreStarted(context: Context) {}

    open fun onRestoreSuccess(profile: SelnodexProfile, context: Context) {}
}
