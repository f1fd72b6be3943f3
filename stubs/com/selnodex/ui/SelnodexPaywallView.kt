// Stand-in for the Selnodex paywall UI SDK (a billing service, not served here): a plain paywall
// page with one button per product, restore and close. It runs the purchase flow through
// Selnodex.makePurchase and reports each step to the event listener.
package com.selnodex.ui

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.listeners.SelnodexUiDefaultEventListener
import com.selnodex.ui.listeners.SelnodexUiTagResolver
import com.selnodex.utils.SelnodexResult

class SelnodexPaywallView(
    private val activity: Activity,
    val viewConfiguration: SelnodexUI.LocalizedViewConfiguration,
    val products: List<SelnodexPaywallProduct>,
    private val eventListener: SelnodexUiDefaultEventListener,
    insets: SelnodexPaywallInsets,
    tagResolver: SelnodexUiTagResolver,
) : LinearLayout(activity) {

    val closeButton = button("Close") { eventListener.onActionPerformed(SelnodexUI.Action.Close, activity) }
    val productButtons = products.map { product -> button("${product.price.localizedString}  ${product.vendorProductId}") { purchase(product) } }
    val restoreButton = button("Restore") { restore() }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.rgb(24, 24, 32))
        if (insets != SelnodexPaywallInsets.UNSPECIFIED) setPadding(0, insets.top, 0, insets.bottom)
        addView(closeButton)
        addView(text("VIP", 28f))
        addView(text("Coins ${tagResolver.replacement("USER_COIN") ?: "0"}  Bonus ${tagResolver.replacement("USER_BONUS") ?: "0"}", 14f))
        productButtons.forEach { addView(it) }
        addView(restoreButton)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventListener.onPaywallShown(activity)
    }

    private fun purchase(product: SelnodexPaywallProduct) {
        eventListener.onPurchaseStarted(product, activity)
        Selnodex.makePurchase(activity, product) { result ->
            when (result) {
                is SelnodexResult.Success -> eventListener.onPurchaseFinished(result.value, product, activity)
                is SelnodexResult.Error -> eventListener.onPurchaseFailure(result.error, product, activity)
            }
        }
    }

    private fun restore() {
        eventListener.onRestoreStarted(activity)
        Selnodex.restorePurchases { result ->
            when (result) {
                is SelnodexResult.Success -> eventListener.onRestoreSuccess(result.value, activity)
                is SelnodexResult.Error -> eventListener.onRestoreFailure(result.error, activity)
            }
        }
    }

    private fun text(value: String, size: Float) = TextView(activity).apply {
        text = value
        textSize = size
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    private fun button(label: String, onClick: () -> Unit) = Button(activity).apply {
        text = label
        setOnClickListener { onClick() }
    }
}
