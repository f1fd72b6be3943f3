/*
 * Launched on the IO dispatcher by the drama fetch callback; episodes are synced under the saved
 * drama's id.
 */
package app.discover

import app.episode.Drama
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase

/**
 * 写入新剧，再同步该剧的剧集记录。
 */
suspend fun saveNewDramas(
    drama: Drama,
    dramas: List<EpisodeRecord>
) {
    ShortPlayDatabase.instance.dramaDao().insertIfNotNull(drama)
    ShortPlayDatabase.instance.episodeRecordRepository().syncRecords(drama.id, dramas)
}
