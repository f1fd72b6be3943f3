// Stand-in for the Selnodex paywall UI SDK (a billing service, not served here): view
// configuration, insets and the paywall view factory.
package com.selnodex.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.listeners.SelnodexUiDefaultEventListener
import com.selnodex.ui.listeners.SelnodexUiTagResolver
import com.selnodex.utils.Callback
import com.selnodex.utils.SelnodexResult

object SelnodexUI {

    class LocalizedViewConfiguration(val paywall: SelnodexPaywall)

    sealed class Action {
        object Close : Action()
        class OpenUrl(val url: String) : Action()
    }

    fun getViewConfiguration(paywall: SelnodexPaywall, callback: Callback<SelnodexResult<LocalizedViewConfiguration>>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(SelnodexResult.Success(LocalizedViewConfiguration(paywall))) }
    }

    fun getPaywallView(
        activity: Activity,
        viewConfiguration: LocalizedViewConfiguration,
        products: List<SelnodexPaywallProduct>,
        eventListener: SelnodexUiDefaultEventListener,
        insets: SelnodexPaywallInsets = SelnodexPaywallInsets.UNSPECIFIED,
        tagResolver: SelnodexUiTagResolver = SelnodexUiTagResolver { null },
    ) = SelnodexPaywallView(activity, viewConfiguration, products, eventListener, insets, tagResolver)
}

data class SelnodexPaywallInsets(val top: Int, val bottom: Int) {
    companion object {
        val UNSPECIFIED = SelnodexPaywallInsets(-1, -1)
        fun vertical(top: Int, bottom: Int) = SelnodexPaywallInsets(top, bottom)
    }
}
