/*
 * Checks how DispatchCallbacks of kind 0 handles a purchases query. A successful answer sets the
 * MMKV flag has_subs and publishes the list's first purchase in PurchaseState.purchase. Repeating
 * the same token keeps the very same object. A failed answer clears the flag and leaves the
 * earlier purchase in place. MMKV must be initialized before the callbacks write to it.
 */
package app.callbacks2

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import paywall.PurchaseState

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatchCallbacksTest {
    @Test
    fun purchaseQueryKeepsTheFirstPurchaseUntilItsTokenChanges() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        // The client that billing.ConnectionCallback queries with; Play Billing answers through kind 0.
        val client = BillingClient.newBuilder(app).enablePendingPurchases().setListener { _, _ -> }.build()
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Kept so that assertSame can check identity. The second purchase, t2, is not the one
        // published.
        val first = purchase("t1")
        DispatchCallbacks(client, 0).onQueryPurchasesResponse(ok, listOf(first, purchase("t2")))
        assertTrue(MMKV.defaultMMKV().getBoolean("has_subs", false))
        assertSame(first, PurchaseState.purchase.value)

        // The same token leaves the live data alone; a failed query clears the flag.
        DispatchCallbacks(client, 0).onQueryPurchasesResponse(ok, listOf(purchase("t1")))
        assertSame(first, PurchaseState.purchase.value)
        val error = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build()
        DispatchCallbacks(client, 0).onQueryPurchasesResponse(error, listOf(purchase("t3")))
        assertFalse(MMKV.defaultMMKV().getBoolean("has_subs", true))
        // The failed query's t3 is not published, so the earlier t1 stays.
        assertEquals("t1", PurchaseState.purchase.value?.purchaseToken)
    }

    /**
     * Builds a Purchase from Play Billing's JSON form; the second argument is the signature, left
     * empty.
     */
    private fun purchase(token: String) =
        Purchase("""{"orderId":"GPA.$token","productId":"4.99_weekly_vip","purchaseToken":"$token","purchaseState":1}""", "")
}
