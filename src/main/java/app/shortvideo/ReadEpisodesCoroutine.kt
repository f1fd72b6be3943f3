/*
 * Takes a remote snapshot of a drama's episodes, copies drama fields onto each record, writes the
 * records to Room and stores the serial as the drama's version. It then sets dataRefreshed when
 * the episode count, or any coin or vid, differs from the view model's current list.
 */
package app.shortvideo

import app.episode.Drama
import app.episode.SerialNoComparator2
import app.share.setValueIfChanged
import com.google.firebase.database.DataSnapshot
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase

suspend fun readEpisodesCoroutine(
    remoteStore: DataSnapshot?,
    curDrama: Drama,
    serial: Long?,
    viewModel: VodViewModel
) {
    // A null snapshot throws here, before anything is read or written.
    val snapshot = remoteStore!!
    // Unparseable data stops here; nothing is synced or compared.
    val map: Map<String, EpisodeRecord>? = try {
        snapshot.getValue(EpisodeMapType())
    } catch (_: Exception) {
        return
    }
    // A null map becomes an empty list, which is still synced and flags a change whenever the old
    // list had entries.
    val records: List<EpisodeRecord> = map?.values?.toList() ?: emptyList()
    records.forEach {
        it.dramaName = curDrama.name
        it.dramaCover = curDrama.coverUrl
        it.serialTotal = curDrama.episodesTotal
        it.videoUrl = it.storeUri
        it.playAuthToken = it.h264Uri
    }
    // 同步 Room
    val repo = ShortPlayDatabase.instance.episodeRecordRepository()
    repo.syncRecords(curDrama.id, records)
    // 更新漫剧 version 字段
    val dao = ShortPlayDatabase.instance.dramaDao()
    dao.updateVersion(curDrama.id, serial)
    val old = viewModel.episodes ?: emptyList()
    var dataChanged = old.size != records.size
    if (!dataChanged) {
        // 只要 coin 或 vid 有任意不同，就标记为需要刷新
        val sortRecord = records.sortedWith(SerialNoComparator2())
        // Equal sizes are checked position by position: each old entry is paired with the new
        // record at the same index after sorting by SerialNoComparator2.
        dataChanged = old.indices.any { counter ->
            val old1 = old[counter]
            val new1 = sortRecord[counter]
            old1.coin != new1.coin || old1.vid != new1.vid
        }
    }
    if (dataChanged)
        viewModel.dataRefreshed.setValueIfChanged(true)

}
