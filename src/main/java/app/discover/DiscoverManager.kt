/*
 * Holds the discover screen's state as LiveData and builds its ordered list of typed sections from
 * a HomeModel plus a drama map keyed by id. loadLocalHome seeds the model from the Room database
 * and from cached or bundled JSON. versionFlow watches the remote version and refetches when it
 * changes. refreshRecommend replaces the must-watch ids. Each of loadLocalHome and
 * refreshRecommend rebuilds through buildItems and publishes the result only while suppressUpdates
 * is false. Sections resolve drama ids through currentDramaSummary, so ids absent from that map
 * are dropped.
 */
package app.discover

import analytics.ServiceFactory
import analytics2.AnalyticsLogger
import androidx.lifecycle.MutableLiveData
import android.content.Context
import app.episode.Drama
import app.firebase.FirebaseConfig
import app.foryou.EventType
import app.foryou.FeedTab
import app.share.setValueIfChanged
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.home.HomeModel
import com.cydetro.movie.home.RankingDrama
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.video.VodVideoActivity
import com.google.gson.Gson
import com.google.firebase.Firebase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

object DiscoverManager {
    /**
     * Written only through setValueIfChanged, so rebuilding an identical list does not notify
     * observers again.
     */
    val discoverItems = MutableLiveData<List<TypedValue2<*>>>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Set only by loadLocalHome; while false, every version event refetches even when the versions
     * match.
     */
    private var hasValidSummary = false
    /**
     * Cleared after the first data event, so only the first refetch turns on the loading state.
     */
    var firstLoad = true

    val currentType = MutableLiveData(RankingTab.NONE)
    val selectedTab = MutableLiveData(0)

    var homeModel: HomeModel? = null
    var fallbackDramaSummary: Map<String, Drama>? = null
    var suppressUpdates: Boolean = false

    // Emits the remote drama version and refetches home data when it differs from the cached one
    // or the local drama summary is incomplete.
    val versionFlow = callbackFlow {
        val ref = Firebase.database.getReference("${FirebaseConfig.BASE_PATH}/dramaVersion")
        val listener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                cancel()
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val localVersion = MMKV.defaultMMKV().getLong("dramaVersion", 2025_12_02_01)
                // A missing or non-Long value is treated as 0.
                val version = (snapshot.value as? Long) ?: 0L

                if (localVersion != version || !hasValidSummary) {
                    if (firstLoad) {
                        isLoading.postValue(true)
                    }
                    // The version is emitted before the fetches start, so collectors see it
                    // whether or not the fetches succeed.
                    trySend(version)
                    fetchHome(version)
                    fetchRecommend()
                }

                firstLoad = false
            }
        }

        ref.addValueEventListener(listener)

        awaitClose {
            ref.removeEventListener(listener)
        }
    }

    private fun bindRankingList(type: RankingTab, list: List<RankingDrama>?) {
        list?.forEachIndexed { index, item ->
            item.position = index
            // Null when the id is absent from the current summary map.
            item.drama = currentDramaSummary()[item.id]
            item.type = type
        }
    }

    fun fetchRecommend() {
        Firebase.database.getReference(FirebaseConfig.BASE_PATH + "/recommendDramas").get()
            .addOnSuccessListener { }
    }

    suspend fun refreshRecommend() {
        val startTime = System.currentTimeMillis()
        AnalyticsLogger.logEvent("recommend_home_request")
        val recommends = runCatching {
            ServiceFactory.api.recommendForCurrentUser(FeedTab.HOME.key).data
        }.getOrNull()
        if (!recommends.isNullOrEmpty()) {
            AnalyticsLogger.logEvent(
                "recommend_home_success",
                value = (System.currentTimeMillis() - startTime).toString()
            )
            // The first non-empty recommendation unlocks dispatchMustWatch for the rest of the
            // process.
            firstMustWatch = false
            mustWatchIds = recommends.map { it.dramaId }
            // Stored joined by ";" so the mustWatchIds initializer can split them back on the next
            // start.
            MMKV.defaultMMKV().putString("must_watch_ids", mustWatchIds.joinToString(";"))
            val items = buildItems(homeModel)
            if (!suppressUpdates) {
                discoverItems.setValueIfChanged(items)
            }
        } else {
            AnalyticsLogger.logEvent("recommend_home_fail")
        }
    }

    /**
     * A null model yields an empty list, without even the label or footer entries.
     */
    fun buildItems(model: HomeModel?): List<TypedValue2<*>> = model?.run {
        buildList<TypedValue2<*>> {
            // buildSection never returns null, so this section is added even when banner is null,
            // carrying a null list.
            addIfNotNull(buildSection(RankingTab.BANNER, banner))

            // Recommended ids take priority, and trending is used only when that list is empty.
            addIfNotNull(buildSection(RankingTab.MUST_WATCH, mustWatchIds.ifEmpty { trending }))

            // The three ranking lists are updated in place before the whole rankings object is
            // wrapped as one entry.
            addIfNotNull(rankings?.let {
                bindRankingList(RankingTab.DISCOVER_RANKINGS_HOT, it.hot)
                bindRankingList(RankingTab.DISCOVER_RANKINGS_ORIGINAL, it.original)
                bindRankingList(RankingTab.DISCOVER_RANKINGS_ROMANCE, it.romance)
                TypedValue2(RankingTab.DISCOVER_RANKINGS, it)
            })

            addIfNotNull(buildSection(RankingTab.NEW_RELEASE_2, newRelease))

            // onEachIndexed returns the same list, so the wrapped entry carries the positions just
            // set.
            val upcomingResult = upcoming?.onEachIndexed { index, item ->
                item.position = index
            }
            if (upcoming.isNullOrEmpty()) {
                MMKV.defaultMMKV().remove("upcoming_reversed")
            }

            addIfNotNull(upcomingResult?.let { TypedValue2(RankingTab.UPCOMING_2, it) })

            // The label always sits between the upcoming section and the feed, even when the feed
            // is empty.
            add(
                TypedValue2(RankingTab.LABEL_2, emptyList<Any>())
            )

            // Unknown ids are dropped before indexing, so positions stay contiguous: feed [a, x,
            // b] with x missing gives a at 0 and b at 1.
            addAll(feed?.mapNotNull { currentDramaSummary()[it] }?.mapIndexed { index, drama ->
                TypedValue2(
                    RankingTab.DRAMA_2, FeedItem(
                        RankingTab.DRAMA_2, index, drama
                    )
                )
            } ?: emptyList())

            // The footer is always last for a non-null model.
            add(TypedValue2<Nothing>(RankingTab.FOOTER))
        }
    } ?: emptyList()

    /**
     * Indexing happens after dropping unknown ids, so item positions count only the dramas that
     * resolved.
     */
    private fun buildSection(type: RankingTab, list: List<String>?): TypedValue2<List<FeedItem>?> = TypedValue2(
        type, list?.mapNotNull { currentDramaSummary()[it] }?.mapIndexed { index, drama ->
            FeedItem(type, index, drama)
        })

    // Prefers the summary bundled with the home model, falling back to the locally stored dramas.
    fun currentDramaSummary(): Map<String, Drama>  = homeModel?.dramaSummary ?: fallbackDramaSummary ?: emptyMap()

    fun fetchHome(firebaseVersion: Long) {
        val updatedAt = System.currentTimeMillis()
        // The home snapshot is handled by FetchHomeJsonAction, which also stores the new dramas
        // with their episodes and ends the loading state.
        Firebase.database.getReference(FirebaseConfig.BASE_PATH).child("home_v2").get()
            .addOnSuccessListener { FetchHomeJsonAction(firebaseVersion, updatedAt)(it) }
    }

    suspend fun loadLocalHome() {
        val summary = ShortPlayDatabase.instance.dramaDao().queryAll()
        val dramaMap = summary.associateBy { it.id }
        fallbackDramaSummary = dramaMap
        // The summary counts as valid if at least one stored drama has info.
        hasValidSummary = dramaMap.any { it.value.info != null }
        // Cached JSON from an earlier fetch is preferred, and the bundled asset is used only when
        // nothing is cached.
        val text = MMKV.defaultMMKV().getString("home_v2_json", null)
            ?: ShortPlayApplication.instance.assets.open("home_v2.json").bufferedReader().use { it.readText() }

        homeModel = Gson().fromJson(text, HomeModel::class.java)
        // Writing the model back means the next start reads it from MMKV instead of the asset.
        cacheHomeModel(homeModel)
        val items = buildItems(homeModel)
        if (!suppressUpdates) {
            discoverItems.setValueIfChanged(items)
        }
    }

    var firstMustWatch: Boolean = true
        private set

    fun dispatchMustWatch(action: EventType, current: FeedItem) {
        // Ignored until a recommendation has arrived, and only for must-watch items.
        if (firstMustWatch || current.type != RankingTab.MUST_WATCH){
            return
        }
        action.onSelect(current.drama.id)
    }

    /**
     * Read once when the object is first used; an empty list when nothing is stored.
     */
    var mustWatchIds: List<String> = MMKV.defaultMMKV().getString("must_watch_ids", null)?.split(";") ?: emptyList()

    // Stores the home model without its drama summary to keep the cached JSON small.
    fun cacheHomeModel(model: HomeModel?){
        model ?: return
        val summary = model.dramaSummary
        model.dramaSummary = null
        MMKV.defaultMMKV().putString("home_v2_json", Gson().toJson(model))
        // Restored so the in-memory model keeps its summary for buildItems.
        model.dramaSummary = summary
    }

    /** A banner tile opens the player on its drama. */
    fun openDrama(context: Context, item: FeedItem) {
        VodVideoActivity.start(context, item.drama)
        // The position is logged one-based, e.g. index 0 becomes "1#" followed by the drama id.
        AnalyticsLogger.logEvent("homepage_banner_click", "${item.position + 1}#${item.drama.id}", item.drama.id)
    }

    private fun <T> MutableList<T>.addIfNotNull(item: T?) {
        if (item != null) add(item)
    }
}
