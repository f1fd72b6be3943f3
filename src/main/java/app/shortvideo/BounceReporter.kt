package app.shortvideo

import analytics2.AnalyticsLogger
import com.cydetro.movie.room.EpisodeRecord

/**
 * 已解锁剧集未看完就离开时的观看弹跳上报。
 */
object BounceReporter {

    var episode: EpisodeRecord? = null

    var source: String? = null

    /**
     * Sent as type2 on both events and read when reportBounce runs, so set it beforehand.
     */
    var bounceType: String = "other"

    /** The episode on screen, for the paywall's events. */
    val currentPlayingEpisode: EpisodeRecord?
        get() = episode

    /** The bounce type as the quit sheet and the unlock event read it. */
    val fallbackType: String
        get() = bounceType
    val lastBackType: String
        get() = bounceType

    /** Which feed started the playback, e.g. "stream_feed". */
    var strategySource: String? = null

    /**
     * 当前集已解锁且未看完时上报 `video_view_bounce`；观看不足 30s 时额外上报 `video_view_30bounce`。
     */
    @JvmStatic
    fun reportBounce(viewModel: VodViewModel) {

        val current = viewModel.currentEpisode.value
        // Locked episodes and finished ones are not bounces. Played equal to duration counts as
        // finished.
        if (current != null && current.isUnlocked() && current.played < current.duration) {
            // Sent in addition to the general bounce. For example, 12000 ms played sends both
            // events.
            if (current.played < 30000L) {
                AnalyticsLogger.logEvent(
                    "video_view_30bounce",
                    "${current.dramaId}#${current.id}#${current.duration}#${current.played}",
                    current.dramaId,
                    current.id,
                    current.duration.toString(),
                    mapOf("type2" to bounceType),
                )
            }
            AnalyticsLogger.logEvent(
                "video_view_bounce",
                "${current.dramaId}#${current.id}#${current.duration}#${current.played}",
                current.dramaId,
                current.id,
                current.duration.toString(),
                mapOf("type2" to bounceType),
            )
        }
    }

}
