/*
 * Holds one drama's player state as LiveData: the drama, its full episode list and the visible
 * part of it, the current index and episode, and loading and refresh flags. setDramaId fills this
 * from Room, or hands off to ObserveEpisodesSuspend when nothing is stored. updateVisibleEpisodes
 * trims the list that playEpisode indexes into, so it must be posted before playback. playEpisode
 * records progress, then plays an unlocked episode or starts an unlock through CheckInRecordStore
 * when coins and network allow.
 */
package app.shortvideo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callbacks2.DispatchCallbacks
import app.episode.Drama
import app.firebase.FirebaseConfig
import app.foryou.ActionHandler2
import app.share.setValueIfChanged
import app.ui2.ClockSync
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.cydetro.movie.R
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import com.cydetro.common.ContextProvider
import com.cydetro.common.ToastUtils
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VodViewModel : ViewModel() {

    /**
     * Discards every exception, so a failed progress write ends silently.
     */
    class ErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }

    /**
     * Logs the exception, used for the load started by setDramaId.
     */
    class ErrorHandlerPlay(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("VodViewModel", "Drama load failed", exception)
        }
    }

    val drama: MutableLiveData<Drama?> = MutableLiveData()

    // 当前可见的剧集列表
    val episodeList: MutableLiveData<List<EpisodeRecord>> = MutableLiveData()
    /**
     * Plain copy of the full list, read synchronously by updateVisibleEpisodes and the coroutine
     * helpers; setDramaId sets it together with loadedEpisodes.
     */
    var episodes: List<EpisodeRecord>? = null

    // 状态
    val currentIndexLive: MutableLiveData<Int> = MutableLiveData()
    /**
     * Plain index, assigned directly by playEpisode and setDramaId rather than posted.
     */
    var currentIndex = 0
    val selectedIndex: MutableLiveData<Int> = MutableLiveData(-1)
    val currentEpisode: MutableLiveData<EpisodeRecord?> = MutableLiveData() // 当前播放的剧集状态
    val starCount: MutableLiveData<Int> = MutableLiveData(0)

    // 所有剧集
    val loadedEpisodes: MutableLiveData<List<EpisodeRecord>> = MutableLiveData()

    val vodItems: MutableLiveData<List<VideoItem>> = MutableLiveData()
    val currentUnlocked: MutableLiveData<Boolean> = MutableLiveData() // 初始是否已解锁 true/false

    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val networkError: MutableLiveData<Boolean> = MutableLiveData()
    val dataRefreshed: MutableLiveData<Boolean> = MutableLiveData() //数据是否变化

    var pendingSync = false
    var payload: Any = emptyList<Any>()
    /**
     * Set by setDramaId when the drama has info but its first record has no uri; nothing here
     * resets it.
     */
    var uriMissing = false

    /** Stores the drama's progress: this record's serial number is the last one watched. */
    fun saveRecord(record: EpisodeRecord) {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key) + Dispatchers.IO) {
            drama.value?.let { ShortPlayDatabase.instance.dramaDao().updatePlayProgress(it.id, record.serialNo, System.currentTimeMillis()) }
        }
    }

    /** Marks the record as started, so the For You picks count it as played. */
    suspend fun markPlayed(record: EpisodeRecord) =
        ShortPlayDatabase.instance.episodeRecordRepository().updatePlayed(record, record.played)

    /**
     * Posts the part of the list a viewer may reach: up to two past the last unlocked episode, or
     * up to the given index, whichever is further, capped at the list size. Example: 10 episodes,
     * last unlocked at 3, index 0 gives min(max(5, 1), 10) = 5 visible.
     */
    fun updateVisibleEpisodes(index: Int) {
        val all = episodes ?: emptyList()
        if (all.isEmpty()) {
            episodeList.postValue(emptyList())
            vodItems.postValue(emptyList())
            return
        }
        // 找出最后一个已解锁的索引；没有已解锁项则取 -1
        val lastUnlocked = all.indexOfLast { it.isUnlocked() }
        // The previously posted lists stay as they are.
        if (lastUnlocked < 0) return // 如果没有已解锁剧集，不动作
        // 上限在“最后已解锁 +2”或“当前 +1”中取较大，不能大于列表长度
        var min = lastUnlocked + 2
        min = maxOf(min, index + 1)
        val tail = all.size
        min = minOf(min, tail)
        val visible = all.subList(0, min)
        episodeList.postValue(visible)
        val vodList = visible.map { it.toVod() }
        vodItems.postValue(vodList)
    }

    /**
     * expireAt is multiplied by 1000, so it is taken as seconds and compared with server time in
     * milliseconds. Once it has passed, played (never below zero) is stored as the position for
     * vid, and the visible list is rebuilt for index 0. That rebuild can shrink it back to two
     * past the last unlocked episode.
     */
    fun restoreProgress(playlist: EpisodeRecord) {
        val lastTime = playlist.expireAt * 1000
        if (lastTime < ClockSync.currentServerTime()) {
            ProgressRecorder.recordProgress(playlist.vid, maxOf(playlist.played, 0L))
            //内部触发更新
            updateVisibleEpisodes(0)
        }
    }

    /**
     * Returns true when the episode can play now or an unlock has been started. Returns false when
     * the list is not ready, the index is outside it, coins fall short or the network check fails.
     * episodeList.value changes only after postValue runs on the main thread, so a list posted
     * just before may not be seen yet.
     */
    fun playEpisode(index: Int): Boolean {
        // 校验列表是否就绪
        val list = episodeList.value ?: return false
        // 校验索引有效性
        val record = list.getOrNull(index) ?: return false
        currentIndex = index
        // 更新当前集数状态（仅在不同时）
        currentEpisode.setValueIfChanged(record)
        BounceReporter.episode = record
        currentUnlocked.setValueIfChanged(record.isUnlocked())

        // 更新播放进度到数据库
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key) + Dispatchers.IO) {
            drama.value?.let {
                it.played = record.serialNo
                it.playTs = System.currentTimeMillis()
                ShortPlayDatabase.instance.dramaDao().updatePlayProgress(it.id, it.played, it.playTs)
            }
        }

        // 恢复播放进度
        restoreProgress(record)
        val current = currentEpisode.value ?: return false
        // 检查解锁状态
        if (!current.notYetUnlock())//已解锁集数返回 true，触发播放
            return true
        // 检查余额是否足够
        val balanceEnough =
            current.coin <= CheckInRecordStore.maxCoins + CheckInRecordStore.bonusCoins
        val canUnlock = current.coin <= CheckInRecordStore.bonusCoins
        // Example: with maxCoins 50 and bonusCoins 10, a 55-coin episode continues, while a
        // 70-coin one returns false.
        if (!(balanceEnough || canUnlock)) return false

        // 未登录时检查网络
        val user = FirebaseAuth.getInstance().currentUser
        // Without a user, or when it is not anonymous, unlocking needs an active cellular, Wi-Fi or VPN
        // transport.
        if (user == null || !user.isAnonymous) {
            val context = ContextProvider.appContext
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            val nc = cm?.getNetworkCapabilities(cm.activeNetwork)
            val net = cm != null && nc != null && (
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    )
            if (!net) {
                ToastUtils.show(ContextProvider.appContext?.getString(R.string.need_login))
                return false //无网络，不解锁播放
            }
        }

        // Returns true as soon as the unlock is started, without waiting for its result.
        CheckInRecordStore.unlock(this, current, UnlockAction(current, this))
        return true
    }

    /**
     * A null dramaId does nothing; the work runs on the IO dispatcher. With a stored drama and at
     * least one record, state is filled locally and a star count read is started. Otherwise
     * ObserveEpisodesSuspend takes over.
     */
    fun setDramaId(dramaId: String?, lastIndex: Int?, recordId: String?) {
        dramaId ?: return
        viewModelScope.launch(ErrorHandlerPlay(CoroutineExceptionHandler.Key) + Dispatchers.IO) {
            //数据库获取
            val curDrama = ShortPlayDatabase.instance.dramaDao().findById(dramaId)
            val records = ShortPlayDatabase.instance.episodeRecordRepository().loadRecordsByDrama(dramaId)
            if (curDrama != null && records.isNotEmpty()) {
                // 检查关键字段是否有效
                if (curDrama.info != null) {
                    val coverUri = records.firstOrNull()?.uri
                    if (coverUri == null) uriMissing = true
                }
                episodes = records
                loadedEpisodes.postValue(records)
                // Picks the start: the record matching recordId, else the one whose serialNo
                // equals lastIndex or the drama's played value, else 0. Example: with no recordId
                // match and lastIndex 3, the record with serialNo 3 is chosen.
                var targetIndex = -1
                // 1. 按记录 id 精准定位
                targetIndex = records.indexOfFirst { it.id == recordId }
                // 2. 再按集序号定位
                if (targetIndex < 0) {
                    val serialNo = lastIndex ?: curDrama.played
                    targetIndex = records.indexOfFirst { it.serialNo == serialNo }
                }
                // 3. 实在没有就退 0
                if (targetIndex < 0) targetIndex = 0
                // 更新剧集信息
                drama.postValue(curDrama)
                // Room's star count is posted first. The drama's starCount node in Firebase is
                // then read, and a successful result goes to ActionHandler2 through
                // DispatchCallbacks.
                starCount.postValue(curDrama.starCount)
                currentIndex = targetIndex
                currentIndexLive.postValue(targetIndex)
                val cur = records.getOrNull(currentIndex) //更新剧集状态
                currentEpisode.setValueIfChanged(cur)
                BounceReporter.episode = cur
                currentUnlocked.setValueIfChanged(cur?.isUnlocked() ?: true)
                //StarCount
                Firebase.database.getReference(FirebaseConfig.BASE_PATH + "/dramas/${curDrama.id}/starCount")
                    .get().addOnSuccessListener(DispatchCallbacks(ActionHandler2(24, curDrama, this@VodViewModel), 11))
                // Passing the target index keeps the starting episode inside the visible list.
                updateVisibleEpisodes(targetIndex)
                return@launch
            }

            // Reached when the drama is missing or has no stored records; it runs in its own
            // launch under CoroutineErrorHandler.
            viewModelScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key) + Dispatchers.IO) {
                ObserveEpisodesSuspend(dramaId, this@VodViewModel, recordId, lastIndex)
            }
        }
    }

    companion object {
        /**
         * A null episode counts as locked.
         */
        fun isUnlocked(episode: EpisodeRecord?): Boolean = episode?.isUnlocked() == true


        /**
         * Unlocks the current episode with a no-op success callback if its price fits within
         * maxCoins plus bonusCoins. Returns false when there is no current episode or the price is
         * higher. Unlike playEpisode, it makes no login or network check.
         */
        fun tryUnlockEpisode(viewModel: VodViewModel): Boolean {
            val onSuccess: () -> Unit = {}
            val episode = viewModel.currentEpisode.value ?: return false
            if (episode.coin > CheckInRecordStore.maxCoins + CheckInRecordStore.bonusCoins)
                return false  //不解锁播放,余额不足
            //余额足够，解锁
            CheckInRecordStore.unlock(viewModel, episode, UnlockAction(episode, viewModel, onSuccess))
            return true
        }
    }
}
