package billing

import com.android.billingclient.api.Purchase

object PurchaseHelper {
    fun getOrderId(purchase: Purchase): String? = purchase.orderId
}
