/*
 * After a one-second pause, unlocks the episode after the given one if it is released, present in
 * the loaded list, still locked and priced within maxCoins plus bonusCoins; any failed check
 * returns quietly.
 */
package app.shortvideo


import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.EpisodeRecord
import kotlinx.coroutines.delay

//解锁下一集
suspend fun unlockNextEpisodeCoroutine(
    viewModel: VodViewModel,
    episode: EpisodeRecord
) {
    delay(1000L)
    val drama = viewModel.drama.value ?: return
    val nextNo = episode.serialNo + 1
    if (nextNo > drama.episodesNow) return
    val nextEp = viewModel.episodes?.find { it.serialNo == nextNo } ?: return
    if (nextEp.isUnlocked()) return
    if (nextEp.coin > CheckInRecordStore.maxCoins + CheckInRecordStore.bonusCoins)
        return
    nextEp.unlock = 1
    CheckInRecordStore.unlock(viewModel, nextEp, UnlockAction(nextEp, viewModel))

}
