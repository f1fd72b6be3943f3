/*
 * Builds episode play orders for a list of drama ids from the ShortPlayDatabase repository.
 * pickNotPlayed and pickAll load episodes and deal them round-robin, one per drama per round, in
 * the order of ids. pickEpisodes instead takes at most the first four loaded episodes of each
 * drama, gives each a rank, and sorts them through EpisodeRank.
 */
package app.foryou

import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase

object ForYouRecommender {

    /**
     * Sort key for pickEpisodes: index is the drama's position in ids, rank comes from
     * pickEpisodes.
     */
    private class EpisodeRank(
        val episode: EpisodeRecord,
        val index: Int,
        val rank: Int
    ) : Comparable<EpisodeRank> {
        /**
         * Two unplayed episodes sort by rank, then by drama index; two played ones by rank, then
         * by playTs; a mixed pair sorts by playTs alone, which ignores rank.
         */
        override fun compareTo(other: EpisodeRank): Int {
            return when {
                episode.playTs == 0L && other.episode.playTs == 0L -> {
                    if (this.rank == other.rank) {
                        return this.index.compareTo(other.index)
                    } else {
                        this.rank.compareTo(other.rank)
                    }
                }

                episode.playTs > 0 && other.episode.playTs > 0 -> {
                    if (this.rank == other.rank) {
                        return episode.playTs.compareTo(other.episode.playTs)
                    } else {
                        this.rank.compareTo(other.rank)
                    }
                }

                else ->
                    episode.playTs.compareTo(other.episode.playTs)
            }
        }
    }

    /**
     * Example: ids [A, B] and episodes A1, A2, B1 give A1, B1, A2.
     */
    private fun interleaveByDrama(
        ids: List<String>,
        list: List<EpisodeRecord>
    ): ArrayList<EpisodeRecord> {
        val result = ArrayList<EpisodeRecord>()
        val dramaEpisodeList = ArrayList<ArrayList<EpisodeRecord>>()
        for (i in ids.indices) {
            dramaEpisodeList.add(ArrayList<EpisodeRecord>())
        }
        var index = 0

        val map = ids.withIndex().associateBy({ it.value }, { it.index })
        for (episodeRecord in list) {
            // An episode whose dramaId is not in ids goes into the first drama's bucket.
            index = map[episodeRecord.dramaId] ?: 0
            dramaEpisodeList[index].add(episodeRecord)
        }
        // Take one episode from each drama per round until all are used up
        while (dramaEpisodeList.any { it.any() }) {
            dramaEpisodeList.filter {
                it.any()
            }.forEach {
                result.add(it.first())
                it.removeAt(0)
            }
        }
        return result
    }

    suspend fun pickNotPlayed(ids: List<String>): ArrayList<EpisodeRecord> {
        val list = ShortPlayDatabase.database.repository().loadNotPlayedByIds(ids)
        // A null result from the repository is treated as an empty list.
        return interleaveByDrama(ids, list ?: emptyList())
    }

    suspend fun pickAll(ids: List<String>): ArrayList<EpisodeRecord> {

        val list = ShortPlayDatabase.database.repository().loadByIds(ids)
        return interleaveByDrama(ids, list ?: emptyList())
    }

    /**
     * A null ids list returns an empty list without touching the database.
     */
    suspend fun pickEpisodes(ids: List<String>?): List<EpisodeRecord> {
        if (ids == null) {
            return emptyList()
        }
        val list = ShortPlayDatabase.database.repository().loadPlayRecords(
            ids
        ) ?: emptyList()
        val indexMap = ids.withIndex().associateBy({ it.value }, { it.index })
        val maxSizeTempList = ArrayList<EpisodeRank>()
        val dramaEpisodeList = ArrayList<ArrayList<EpisodeRecord>>()
        repeat(ids.size) {
            dramaEpisodeList.add(arrayListOf())
        }
        // Number of already played episodes per drama
        val dramaList = Array(ids.size) { 0 }
        var index = 0
        var maxSize = 0
        for (episodeRecord in list) {
            // Episodes of dramas not in ids are dropped.
            index = indexMap[episodeRecord.dramaId] ?: continue
            dramaEpisodeList[index].add(episodeRecord)
            if (episodeRecord.playTs > 0L) {
                dramaList[index]++
            } else {
                // maxSize is the largest bucket size seen at the moment an unplayed episode was
                // added.
                if (maxSize < dramaEpisodeList[index].size) {
                    maxSize = dramaEpisodeList[index].size
                }
            }
        }
        // Rank the first four episodes of each drama; played ones go behind the unplayed ones
        for (i in 0..<4) {
            for (j in ids.indices) {
                val episode = dramaEpisodeList[j].getOrNull(i) ?: continue
                val rank = when {
                    episode.playTs > 0 -> {
                        // r is the drama's unplayed count, so rank = i + maxSize - r; e.g. maxSize
                        // 5, a played first episode (i 0) with two unplayed siblings gives 3.
                        val r = dramaEpisodeList[j].size - dramaList[j]
                        (i + maxSize) - r
                    }

                    // Unplayed episodes of a partly played drama rank one step later than those of
                    // an untouched drama.
                    dramaList[j] > 0 -> i + 1
                    else -> i
                }
                maxSizeTempList.add(EpisodeRank(episode, j, rank))
            }
        }
        // The result is all unplayed episodes by rank and drama index, then played ones by rank
        // and playTs.
        val result = maxSizeTempList.sorted().map {
            it.episode
        }
        return result
    }
}
