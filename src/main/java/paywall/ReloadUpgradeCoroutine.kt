/*
 * Preloads the video paywall only when an upgrade is reported.
 */
package paywall

import scenario.PaywallScenario

suspend fun reloadWhenUpgradeSkuLevel(isUpgrade: Boolean) {
    if (isUpgrade) {
        PaywallManager.getPaywall(PaywallScenario.VIDEO, "preload")
    }
}
