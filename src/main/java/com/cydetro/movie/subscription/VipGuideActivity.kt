/*
 * Runs a subscription guide screen: onCreate builds the VipGuideView and binds close and restore,
 * and onSkuDetailsLoaded later fills the monthly and yearly price labels and binds the confirm
 * button to launchBuy. Purchase, error and restore results come back through BaseBillingActivity
 * overrides. The guideView and loadingDialog fields are shared by these callbacks, and every call
 * on them is null-safe, so a callback that runs before onCreate or after a failed load does
 * nothing to the view.
 */
package com.cydetro.movie.subscription

import com.cydetro.movie.R
import app.ui3.AppConfig
import systembars.SystemBarsHelper
import vipview.DelayedUpdateTask
import vipview.VipGuideView
import orders.OrderTracker
import view.LoadingDialog
import billing.BaseBillingActivity
import billing.ProductInfo
import billing.PurchaseHelper
import billing.PurchaseQueryHelper
import billing.RestorePurchasesCallback
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import com.android.billingclient.api.Purchase
import app.ui.setOnThrottledClickListener as bind
import app.ui.getStringCompat as stringRes
import analytics2.AnalyticsLogger

class VipGuideActivity : BaseBillingActivity() {

    var guideView: VipGuideView? = null
    var loadingDialog: LoadingDialog? = null

    override val pageConfig: AppConfig = AppConfig

    /**
     * Each call makes a new dialog and keeps only the latest in loadingDialog, which is the one
     * the purchase callbacks and onDestroy dismiss.
     */
    override fun showLoading() {
        loadingDialog = LoadingDialog(this).apply {
            loadingView.setMessage(R.string.subscription_loading)
            show()
        }
    }

    override fun onPurchaseSuccess(purchase: Purchase?) {
        loadingDialog?.dismiss()
        // An order id is read only from a non-null purchase, so the tracker can receive null.
        val orderId = purchase?.let { PurchaseHelper.getOrderId(it) }
        OrderTracker.trackPurchase(orderId)
        super.onPurchaseSuccess(purchase)
    }

    override fun onPurchaseError(purchase: Purchase?, message: String?) {
        loadingDialog?.dismiss()
        super.onPurchaseError(purchase, message)
    }

    override fun onSkuDetailsLoaded(details: List<ProductInfo?>) {
        super.onSkuDetailsLoaded(details)
        guideView?.tvRestore?.bind {
            restorePurchases()
        }
        // Product order sets the roles: entry 0 fills the monthly label and entry 1 fills the
        // yearly label.
        val primarySku = details.getOrNull(DEFAULT_INDEX)
        if (primarySku != null) {
            guideView?.apply {
                this.primarySku = primarySku
                setCurrentSku(primarySku)
                monthlyPriceView.text = SpannableStringBuilder(stringRes(R.string.subscription_monthly)).apply {
                    append("\n")
                    append(buildSkuDesc(primarySku))
                }
                // Schedules a DelayedUpdateTask on this view after 800 ms.
                postDelayed(DelayedUpdateTask(this), 800)
            }
        }
        val secondSku = details.getOrNull(DEFAULT_INDEX + 1)
        if (secondSku != null) {
            guideView?.apply {
                secondarySku = secondSku
                yearlyPriceView.text = SpannableStringBuilder(stringRes(R.string.subscription_yearly)).apply {
                    append("\n")
                    append(buildSkuDesc(secondSku))
                }
                setCurrentSku(secondSku)
            }
        }

        // This call decides the final selection, so the second entry wins over the earlier
        // setCurrentSku calls.
        guideView?.setCurrentSku(details.getOrNull(DEFAULT_INDEX + 1))
        guideView?.btnConfirm?.bind {
            launchBuy()
        }
    }

    fun restorePurchases() {
        showLoading()
        AnalyticsLogger.logEvent("subs_buyPage_restore")
        // RestorePurchasesCallback gets this activity so it can report the query result back here.
        PurchaseQueryHelper.queryPurchases(RestorePurchasesCallback(this),
            client.billingClient, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        guideView = VipGuideView(this)
        setContentView(guideView)

        guideView?.btnClose?.bind { onBackPressedDispatcher.onBackPressed() }
        guideView?.tvRestore?.bind {  restorePurchases() }

        window.decorView.setBackgroundColor(Color.BLACK)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        SystemBarsHelper.setLightStatusBar(window, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses without waiting, because the activity window is being torn down.
        loadingDialog?.dismissImmediately()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
