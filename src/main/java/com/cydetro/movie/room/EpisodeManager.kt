package com.cydetro.movie.room

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async

internal object EpisodeManager {
    private var cachedEpisodes: List<EpisodeRecord>? = null
    // Loads the episode records once in the background; later lookups await the same result.
    private val job = MainScope()
        .async(CoroutineExceptionHandler { _, _ -> } + Dispatchers.IO) {
            ShortPlayDatabase.instance.episodeRecordDao()
                .loadRecent()
        }

    /** Starts the one-time load early (the Me tab does, before transaction history needs it). */
    fun queryEpisodes() = job

    /**
     * Scans the list loaded on first use of this object, so records saved later are missed; null
     * when nothing matches.
     */
    suspend fun findEpisodeById(episodeId: String): EpisodeRecord? {
        return (cachedEpisodes ?: job.await()).firstOrNull { it.id == episodeId }
    }
}
