package paywall

/**
 * A step of the paywall flow, with the event names logIapEvent and logSubscriptionEvent send for it.
 */
enum class EventLevel(val iapEvent: String, val subscriptionEvent: String) {
    SHOW("iap_show", "subs_show"),
    START("iap_start", "subs_start"),
    SUCCESS("iap_success", "subs_success"),
    FAIL("iap_fail", "subs_fail"),
    CLOSE("iap_close", "subs_close"),
}
