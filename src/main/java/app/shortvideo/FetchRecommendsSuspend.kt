/*
 * Requests recommendations for the video-quit event. It logs a failure when the call throws or
 * returns null or empty data. Otherwise it logs the time elapsed since startTime and stores the
 * recommended drama ids in the view model's payload.
 */
package app.shortvideo

import analytics.ServiceFactory
import analytics2.AnalyticsLogger
import app.foryou.ForYouEvent

class FetchRecommendsSuspend(
    private val startTime: Long,
    private val viewModel: VodViewModel,
) {

    suspend fun run() {
        // runCatching turns any exception from the call into null, which takes the failure branch.
        val recommendations = runCatching {
            ServiceFactory.api.recommendForCurrentUser(
                ForYouEvent.VIDEO_QUIT.eventName()
            ).data
        }.getOrNull()

        if (recommendations.isNullOrEmpty()) {
            AnalyticsLogger.logEvent("recommend_videoquit_fail")
        } else {
            val endTime = System.currentTimeMillis()
            AnalyticsLogger.logEvent(
                "recommend_videoquit_success",
                duration = (endTime - startTime).toString()
            )
            // Развёртываем DramaKey → dramaId
            viewModel.payload = recommendations.map { it.dramaId }
        }
    }
}
