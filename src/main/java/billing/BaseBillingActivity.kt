package billing

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui3.AppConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import paywall.PurchaseState

/**
 * A page that sells the VIP subscriptions through Play Billing: it loads the products, buys the
 * selected one and reports each outcome to the subclass. Where billing is unavailable the product
 * list stays empty, so nothing can be bought.
 */
abstract class BaseBillingActivity : AppCompatActivity(), PurchasesUpdatedListener {

    abstract val pageConfig: AppConfig
    val client by lazy { Client() }
    var selectedProduct: ProductInfo? = null

    inner class Client {
        val billingClient: BillingClient = BillingClient.newBuilder(this@BaseBillingActivity)
            .enablePendingPurchases()
            .setListener(this@BaseBillingActivity)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        client.billingClient.startConnection(ConnectionListener(::queryProducts) {
            runOnUiThread { onSkuDetailsLoaded(emptyList()) }
        })
    }

    private fun queryProducts() {
        val products = SKUS.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.billingClient.queryProductDetailsAsync(params) { _, details ->
            runOnUiThread { onSkuDetailsLoaded(details.map { ProductInfo(it) }) }
        }
    }

    open fun showLoading() {}

    open fun onSkuDetailsLoaded(details: List<ProductInfo?>) {}

    fun launchBuy() {
        val product = selectedProduct ?: return
        showLoading()
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(product.details)
        product.offerToken?.let { productParams.setOfferToken(it) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        val result = client.billingClient.launchBillingFlow(this, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) onPurchaseError(null, result.debugMessage)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val purchase = purchases?.firstOrNull()
        runOnUiThread {
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                onPurchaseSuccess(purchase)
            } else {
                onPurchaseError(purchase, result.debugMessage)
            }
        }
    }

    open fun onPurchaseSuccess(purchase: Purchase?) {
        PurchaseState.setHasPurchase(true)
        PurchaseState.purchase.value = purchase
        setResult(Activity.RESULT_OK)
        finish()
    }

    open fun onPurchaseError(purchase: Purchase?, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        client.billingClient.endConnection()
    }

    companion object {
        val SKUS = listOf("9.99_monthly_vip", "59.99_yearly_vip")
    }
}
