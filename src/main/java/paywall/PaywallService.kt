/*
 * Loads a paywall for one scenario by chaining three callback-based Selnodex calls, each wrapped
 * in suspendCancellableCoroutine so the caller can await them in order. Every callback goes
 * through resumeResult, which resumes with the value, or logs the error and throws it into the
 * waiting coroutine. The cache field is public for callers to keep loaded data, and
 * isPaywallCached reads it by the scenario's key.
 */
package paywall

import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.SelnodexUI
import com.selnodex.utils.SelnodexResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import scenario.PaywallScenario
import analytics2.AnalyticsLogger

/**
 * 支付墙网络服务
 * 负责从服务器获取支付墙数据
 */
class PaywallService(
    scope: CoroutineScope
) {
    // 缓存
    val cache = CachedAsyncResult<PaywallData>(scope)

    /**
     * True only when a job is stored under the scenario's key and that job has completed; a
     * missing entry or a job still running gives false.
     */
    fun isPaywallCached(scenario: PaywallScenario): Boolean {
        val key = scenario.key
        return cache.pendingJobs[key]?.isCompleted == true
    }

    /**
     * 加载支付墙数据
     */
    suspend fun loadPaywall(scenario: PaywallScenario, locale: String): PaywallData {
        // The steps run strictly in sequence because products and configuration are both requested
        // with the paywall fetched here; if any step throws, the later ones are never called.
        val paywall = getPaywall(scenario, locale)
        val products = getProducts(paywall)
        // The view configuration is requested only when the paywall reports one, so data for other
        // paywalls carries a null configuration.
        return if (!paywall.hasViewConfiguration) {
            // 不支持UI配置的支付墙
            PaywallData(scenario, paywall, products, null)
        } else {
            // 支持UI配置的支付墙
            val configuration = getConfiguration(paywall)
            PaywallData(scenario, paywall, products, configuration)
        }
    }

    /**
     * 获取支付墙
     */
    private suspend fun getPaywall(scenario: PaywallScenario, locale: String): SelnodexPaywall =
        suspendCancellableCoroutine { continuation ->
            Selnodex.getPaywall(
                placementId = scenario.key,
                locale = locale
            ) { result ->
                result.resumeResult(continuation, "getPaywall")
            }
        }

    /**
     * 获取商品信息
     */
    private suspend fun getProducts(paywall: SelnodexPaywall): List<SelnodexPaywallProduct> =
        suspendCancellableCoroutine { continuation ->
            Selnodex.getPaywallProducts(paywall) { result ->
                result.resumeResult(continuation, "getPaywallProducts")
            }
        }

    /**
     * 获取UI配置
     */
    private suspend fun getConfiguration(paywall: SelnodexPaywall): SelnodexUI.LocalizedViewConfiguration =
        suspendCancellableCoroutine { continuation ->
            SelnodexUI.getViewConfiguration(paywall) { result ->
                result.resumeResult(continuation, "getViewConfiguration")
            }
        }

    /**
     * 处理结果并恢复协程
     */
    private fun <T> SelnodexResult<T>.resumeResult(continuation: CancellableContinuation<T>, api: String) {
        // Errors are logged under the calling API name and then thrown to the suspended caller, so
        // loadPaywall's caller sees the Selnodex error itself.
        when (this) {
            is SelnodexResult.Success -> continuation.resume(value)
            is SelnodexResult.Error -> {
                // The api argument names which of the three calls failed in the logged event.
                AnalyticsLogger.logEvent("selnodex_error", api, error.message)
                continuation.resumeWithException(error)
            }
        }
    }
}
