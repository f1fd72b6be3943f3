package paywall

import com.tencent.mmkv.MMKV
import placement.PaywallScenario

suspend fun preloadPrivacy() {
    // Preloads the first-start paywall only while "privacy_showed" reads false.
    if (!MMKV.b().a("privacy_showed")) {
        PaywallManager.getPaywall(PaywallScenario.FIRST_START, "preload")
    }
}
