/*
 * Logs a successful subscription purchase and its order id to analytics.
 */
package orders

import analytics2.AnalyticsLogger

object OrderTracker {
    fun trackPurchase(orderId: String?) {
        AnalyticsLogger.logEvent("subs_buyPage_success", orderId)
    }
}
