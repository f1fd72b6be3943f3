/*
 * Fetches the first-start paywall early unless the privacy_showed MMKV key exists.
 */
package paywall

import com.tencent.mmkv.MMKV
import scenario.PaywallScenario

suspend fun preloadPrivacy() {
    if (!MMKV.defaultMMKV().containsKey("privacy_showed")) {
        PaywallManager.getPaywall(PaywallScenario.FIRST_START, "preload")
    }
}
