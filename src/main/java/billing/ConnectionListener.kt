package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** Runs onConnected when billing is set up, onFailed when it is unavailable or disconnects. */
class ConnectionListener(
    private val onConnected: () -> Unit,
    private val onFailed: () -> Unit,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) onConnected() else onFailed()
    }

    override fun onBillingServiceDisconnected() = onFailed()
}
