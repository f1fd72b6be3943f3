package paywall

import android.content.Context
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.listeners.SelnodexUiDefaultEventListener
import np.dcc.protect.EntryPoint
import scenario.PaywallScenario

/**
 * closeAction receives whether the paywall closed after a successful flow.
 */
class PaywallEventListener(
    val scenario: PaywallScenario,
    val closeAction: (success: Boolean) -> Unit,
) : SelnodexUiDefaultEventListener() {

    companion object {
        init {
            // Loads the native implementations of the handlers below
            EntryPoint.stub(2)
        }
    }

    /**
     * All handlers are native, so if their implementations are not registered by the time of a
     * call, it throws UnsatisfiedLinkError instead of using the default listener.
     */
    override external fun onActionPerformed(action: SelnodexUI.Action, context: Context)

    override external fun onPaywallShown(context: Context)

    override external fun onPurchaseFailure(error: SelnodexError, product: SelnodexPaywallProduct, context: Context)

    override external fun onPurchaseFinished(result: SelnodexPurchaseResult, product: SelnodexPaywallProduct, context: Context)

    override external fun onPurchaseStarted(product: SelnodexPaywallProduct, context: Context)

    override external fun onRestoreFailure(error: SelnodexError, context: Context)

    override external fun onRestoreStarted(context: Context)

    override external fun onRestoreSuccess(profile: SelnodexProfile, context: Context)

}
