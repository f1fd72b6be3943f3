/*
 * Clears the for-you feed, requests recommendations for the current user, and publishes them to
 * the view model in two passes: first only the unplayed picks, then the full pick list merged with
 * those unplayed ones. A null or empty response throws, so episodes stay cleared and no success
 * event is logged.
 */
package app.foryou

import analytics.ServiceFactory
import analytics2.AnalyticsLogger
import app.share.setValueIfChanged

class ForYouFetchVodRecommend(private val viewModel: RecommendViewModel) {

    suspend operator fun invoke() {

        viewModel.currentIndex = 0
        viewModel.episodes.setValueIfChanged(emptyList())
        viewModel.isRefreshing.setValueIfChanged(true)

        val startTime = System.currentTimeMillis()

        AnalyticsLogger.logEvent("recommend_foryou_request")

        val api = ServiceFactory.api
        val response = api.recommendForCurrentUser(FeedTab.FOR_YOU.key)

        val recommendations = response.data
        if (recommendations.isNullOrEmpty()) {
            throw Exception("data empty")
        } else {

            // 记录成功日志
            val duration = System.currentTimeMillis() - startTime
            AnalyticsLogger.logEvent(
                "recommend_foryou_success",
                duration = duration.toString()
            )

            val notPlayed = ForYouRecommender.pickNotPlayed(recommendations.map { it.dramaId })

            // listSize never drops below 1: zero unplayed picks still yields 1.
            viewModel.listSize = if (notPlayed.size < 1) 1 else notPlayed.size
            viewModel.episodes.setValueIfChanged(notPlayed)

            viewModel.isRefreshing.setValueIfChanged(false)


            // The pickAll results come first, followed by any unplayed picks not already among
            // them. This second list replaces the one published above.
            val all = ForYouRecommender.pickAll(recommendations.map { it.dramaId })

            // distinctBy keeps the first item for each id, so pickAll entries win: all [A, B] plus
            // notPlayed [B, C] gives [A, B, C].
            val combined = (all + notPlayed).distinctBy { it.id }

            // 3. 强行修正 listSize，确保包含历史数据
            viewModel.listSize = if (combined.size < 1) 1 else combined.size

            // 4. 更新页面
            viewModel.episodes.setValueIfChanged(combined)

        }
    }
}
