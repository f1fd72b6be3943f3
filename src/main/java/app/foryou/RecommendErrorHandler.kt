/*
 * When a coroutine that has this handler in its context fails, it logs the message, starts reading
 * the local drama list as a fallback and clears the refreshing flag so a pull-to-refresh indicator
 * stops.
 */
package app.foryou

import analytics2.AnalyticsLogger
import app.share.setValueIfChanged
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RecommendErrorHandler(
    private val viewModel: RecommendViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AnalyticsLogger.logEvent(
            "recommend_foryou_fail",
            extra = exception.message
        )
        viewModel.foryouReadLocalDramaList()
        viewModel.isRefreshing.setValueIfChanged(false)
    }
}
