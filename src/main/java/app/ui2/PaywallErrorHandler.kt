package app.ui2

import analytics2.AnalyticsLogger
import androidx.lifecycle.lifecycleScope
import com.cydetro.movie.MainActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scenario.PaywallScenario
import view.LoadingDialog

/**展示 Selnodex 付费墙失败时使用的协程异常处理器。
 * <p>
 * 该处理器负责兜底捕获 {@link SelnodexPaywallView} 加载或渲染过程中抛出的异常。
 *
 * <p>
 * 在检测到异常后，该处理器会执行以下操作：
 * <ul>
 * <li>记录加载耗时并上报 "selnodex_paywall_show_fail" 事件。</li>
 * <li>在主线程中关闭加载指示器。</li>
 * <li>执行 {@link MainActivity#continueAfterPaywall()}。</li>
 * </ul>
 *
 * @property startTime 付费墙展示流程的开始时间戳，用于计算加载耗时。
 * @property productRef 指向正在展示的付费墙场景的引用。
 * @property activity 用于执行后续逻辑的 {@link MainActivity} 实例。
 * @property loadingDialog 可选的加载指示器，为 null 时不做关闭。
 */
class PaywallErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val startTime: Long,
        private val productRef: Ref.ObjectRef<PaywallScenario>,
        private val activity: MainActivity,
        private val loadingDialog: LoadingDialog?,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val elapsedShowTime = System.currentTimeMillis() - startTime
        // productRef is read at failure time, so the key reflects any switch to DEFAULT_START made
        // before the exception.
        AnalyticsLogger.logEvent(
                "selnodex_paywall_show_fail",
                productRef.element.key,
                elapsedShowTime.toString(),
                extra = exception.message
        )
        // The handler can run on whichever thread failed, so view work is posted to Main. The
        // dialog is dismissed before continueAfterPaywall runs.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog?.dismissImmediately()
            activity.continueAfterPaywall()
        }
    }
}
