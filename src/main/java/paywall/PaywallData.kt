package paywall

import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.SelnodexUI
import scenario.PaywallScenario

/**
 * 支付墙数据
 */
data class PaywallData(
    val scenario: PaywallScenario,
    val paywall: SelnodexPaywall,
    val products: List<SelnodexPaywallProduct>,
    val configuration: SelnodexUI.LocalizedViewConfiguration? = null
) {
    // 按商品ID索引的商品
    private val productsById = products.associateBy { it.vendorProductId }
}
