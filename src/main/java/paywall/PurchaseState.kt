package paywall

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.tencent.mmkv.MMKV

/**
 * What Play Billing reported on the last purchase query: whether a purchase exists (kept in MMKV
 * has_subs, which PaywallManager.hasPurchases reads) and the latest purchase.
 */
object PurchaseState {
    val purchase = MutableLiveData<Purchase?>()

    fun setHasPurchase(hasPurchase: Boolean) {
        MMKV.defaultMMKV().putBoolean("has_subs", hasPurchase)
    }
}
