package billing

import app.callbacks2.DispatchCallbacks
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The steps after the billing connection: kind 0 (connected) queries the subscriptions, whose
 * response DispatchCallbacks.onQueryPurchasesResponse handles; kind 1 (failed) ends the connection.
 */
class ConnectionCallback(val client: BillingClient, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            client.queryPurchasesAsync(params, DispatchCallbacks(client, 0))
        } else {
            client.endConnection()
        }
    }
}
