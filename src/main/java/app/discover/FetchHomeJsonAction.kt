/*
 * Handles the home-data read by parsing a HomeModel, publishing it and then fetching each drama
 * the previous summary map lacked. A string snapshot is parsed as JSON with Gson, and anything
 * else goes through HomeModelType. A parse failure only clears the loading flag. On success the
 * model is stored, dramaVersion is saved to MMKV, items are published unless updates are
 * suppressed, and the fallback summary is swapped. Each new drama id is read from
 * BASE_PATH/dramas, and one shared counter makes NewDramasFetchedCallback run once every read has
 * finished.
 */
package app.discover

import com.google.firebase.Firebase
import com.google.firebase.database.DataSnapshot
import com.google.gson.Gson
import com.google.firebase.database.database
import com.cydetro.movie.home.HomeModel
import com.cydetro.movie.room.ShortPlayDatabase
import com.tencent.mmkv.MMKV
import app.share.setValueIfChanged
import app.firebase.FirebaseConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class FetchHomeJsonAction(val dramaVersion: Long,
                          val startTime: Long) : (DataSnapshot) -> Unit {
    override fun invoke(snapshot: DataSnapshot) {
        val homeModel: HomeModel? = try {
            // app/v2/home_v2 holds the home model as a JSON string.
            (snapshot.value as? String)?.let { Gson().fromJson(it, HomeModel::class.java) } ?: snapshot.getValue(HomeModelType())
        } catch (e: Exception) {
            null
        }
        if (homeModel == null) {
            DiscoverManager.isLoading.setValueIfChanged(false)
            return
        }
        DiscoverManager.homeModel = homeModel
        MMKV.defaultMMKV().putLong("dramaVersion", dramaVersion)
        DiscoverManager.cacheHomeModel(homeModel)
        val items = DiscoverManager.buildItems(homeModel)
        if (!DiscoverManager.suppressUpdates) DiscoverManager.discoverItems.setValueIfChanged(items)

        // Captured before overwriting, because both the database update and the new-drama diff
        // need the previous map; if it was null, every summary key counts as new.
        val oldFallback = DiscoverManager.fallbackDramaSummary
        DiscoverManager.fallbackDramaSummary = homeModel.dramaSummary
        MainScope().launch(Dispatchers.IO) {
            ShortPlayDatabase.instance.dramaDao().updateAllExistSummary(oldFallback, homeModel.dramaSummary)
        }
        ShortPlayDatabase.instance.dramaDao()

        // 旧 summary 中还没有的剧 id
        val newDrama = homeModel.dramaSummary?.filterKeys { oldFallback?.get(it) == null }?.map { it.key }.orEmpty().toList()

        val onAllFetched = NewDramasFetchedCallback(startTime)
        val onMissing = DramaMissingAction(3)
        val total = newDrama.size
        // With no new dramas, or a null summary, completion is signalled at once, because no read
        // would ever bump the counter.
        if (total == 0) {
            onAllFetched.invoke()
        } else {
            // One counter is shared by every fetch callback; each finished fetch adds one, and
            // completion fires when it equals total.
            val fetchedCount = Ref.IntRef()
            for (dramaId in newDrama) {
                val ref = Firebase.database
                    .getReference(FirebaseConfig.BASE_PATH)
                val task = ref.child("dramas").child(dramaId).get()
                val onFetched = DramaQueryFunction(fetchedCount, onMissing, total, onAllFetched, 0)
                task.addOnSuccessListener { onFetched.invoke(it) }
                // Failed reads are counted too, so completion still fires when some reads fail.
                task.addOnFailureListener {
                    fetchedCount.element++
                    if (fetchedCount.element == total) onAllFetched.invoke()
                }
            }
        }
    }
}
