package com.cydetro.movie.home

import app.discover.RankingTab
import app.episode.Drama

/**
 * The home page as RTDB app/v2/home_v2 (a JSON string) and the asset home_v2.json give it:
 * section lists of drama ids, the rankings, the upcoming cards and the summary of every drama named.
 */
class HomeModel(
    val banner: List<String>? = null,
    val trending: List<String>? = null,
    val rankings: RankingList? = null,
    val newRelease: List<String>? = null,
    val upcoming: List<UpcomingDrama>? = null,
    val feed: List<String>? = null,
    var dramaSummary: Map<String, Drama>? = null,
)

/** The three ranking lists of the home page and the Rankings tab. */
class RankingList(
    val hot: List<RankingDrama>? = null,
    val original: List<RankingDrama>? = null,
    val romance: List<RankingDrama>? = null,
)

/** One ranking entry: the drama id and its heat; position, drama and type are bound when the list is built. */
class RankingDrama(val id: String? = null, val rank: Long = 0) {
    @Transient var position: Int = 0
    @Transient var drama: Drama? = null
    @Transient var type: RankingTab = RankingTab.NONE

    /** The same entry for another list (the Rankings tab's types). */
    fun copyToType(type: RankingTab) = RankingDrama(id, rank).also {
        it.position = position
        it.drama = drama
        it.type = type
    }
}

/** A drama announced on the home page, which may not be in the drama summary yet. */
class UpcomingDrama(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val poster: String? = null,
    val releaseDesp: String? = null,
) {
    @Transient var position: Int = 0
}
