package app.ui2

import com.selnodex.ui.SelnodexPaywallView
import com.cydetro.movie.MainActivity
import kotlin.jvm.internal.Ref
import analytics2.AnalyticsLogger
import app.foryou.ActionHandler2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import paywall.PaywallEventListener
import paywall.PaywallManager
import paywall.createPaywallView
import scenario.PaywallScenario
import view.LoadingDialog

/**获取并展示 Selnodex 付费墙的协程流程。
 *
 * <p>执行流程包括：
 * - 在主线程显示加载指示器。
 * - 获取当前场景的付费墙数据；若为首次启动付费墙，则将场景改为 DEFAULT_START。
 * - 创建付费墙视图并上报展示耗时。
 * - 在主线程关闭加载指示器，并通过 {@link MainActivity#paywallContainer()} 显示付费墙。
 *
 * @param productRef 对付费墙场景的引用。
 * @param activity 调用该函数的 {@link MainActivity} 实例。
 * @param startTime 用于计算加载耗时的开始时间戳。
 * @param loadingDialog 可选的加载指示器引用，在付费墙加载期间显示。
 */
internal suspend fun showSelnodexPaywall(
        productRef: Ref.ObjectRef<PaywallScenario>,
        activity: MainActivity,
        startTime: Long,
        loadingDialog: LoadingDialog?
) {

    // The dialog must be shown on Main, and it stays up for the whole fetch and view creation.
    withContext(Dispatchers.Main) {
        // 显示加载条
        loadingDialog?.show()
    }
    // 获取当前场景的付费墙数据
    val paywallData = PaywallManager.getPaywall(productRef.element, null)!!
    // 首次启动付费墙改用 DEFAULT_START 场景
    if (paywallData.paywall.name == "Default-firststart-20250826-Android") {
        // The ref is shared with the caller, so the listener, the analytics key and any error
        // handler holding it all see DEFAULT_START from here on.
        productRef.element = PaywallScenario.DEFAULT_START
    }
    val paywallView: SelnodexPaywallView = activity.createPaywallView(
        paywallData,
        PaywallEventListener(productRef.element, ActionHandler2(20, productRef, activity)),
    )
    //产品显示耗时
    val elapsedShowTime = System.currentTimeMillis() - startTime
    // The error_code field carries the elapsed milliseconds here, not an error.
    AnalyticsLogger.logEvent(
        "selnodex_showPaywall_elapsed",
        productRef.element.key,
        paywallData.paywall.name,
        extra = elapsedShowTime.toString()
    )
    withContext(Dispatchers.Main) {
        loadingDialog?.dismissImmediately()//关闭加载动画
        activity.paywallContainer().showPaywall(paywallView) // 显示 Paywall
    }
}
