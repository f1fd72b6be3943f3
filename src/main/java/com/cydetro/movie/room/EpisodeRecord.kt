package com.cydetro.movie.room

import android.content.Context
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.episode.VideoUrls
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.cydetro.movie.MainApplication
import com.cydetro.movie.R
import kotlinx.coroutines.launch
import np.dcc.protect.EntryPoint

@Entity(tableName = "episode_record")
class EpisodeRecord {
    var uri: Map<String, VideoUrls>? = null
    @PrimaryKey
    var id: String = ""
    var dramaId: String = ""
    var dramaName: String = ""
    var dramaCover: String = ""
    var coverUrl: String = ""
    var serialNo: Int = 0
    var serialTotal: Int = 0
    var videoUrl: String = ""
    var playAuthToken: String = ""
    var vid: String = ""
    var storeUri: String = ""
    var h264Uri: String = ""
    /**
     * 0 means locked; 1 and 2 match COIN_UNLOCK and AD_UNLOCK.
     */
    var unlock: Int = 0 //1-金币解锁 2-广告解锁
    var coin: Int = 0 //金币价格
    var coinUnlock: Int = 0 //已用金币解锁
    var likeCount: Int = 0
    var like: Boolean = false
    var expireAt: Long = 0L
    var played: Long = 0L //观看时长
    var duration: Long = 0 //总时长
    var playTs: Long = 0L

    @Ignore
    private var useH265: Boolean = true

    @Ignore
    private var vodItem: VideoItem? = null

    override fun toString(): String {
        return "EpisodeRecord(id='$id', serialNo=$serialNo, unlock=$unlock, coinUnlock=$coinUnlock, expireAt=$expireAt)"
    }

    /**
     * Builds the VideoItem once per instance and caches it, so later changes to fields such as vid
     * or uri are not seen until a new instance is used.
     */
    fun toVod(): VideoItem {
        if (vodItem != null) {
            return vodItem!!
        }
        vodItem = createVodItem()
        return vodItem!!
    }

    external fun toRecommendVod(): VideoItem

    private external fun createVodItem(): VideoItem

    private external fun getVodStoreUriLocal(): String

    private external fun getVodStoreUriEnglish(): String

    private external fun signUrl(uri: String): String

    private fun authKey(vid: String?): String {
        return "{\"fileId\":\"" + vid + "\"}"
    }

    external fun copyUserInfoTo(record: EpisodeRecord)

    /**
     * An episode with no uris or still locked shows the "gone" label; only an unlocked episode
     * with uris gets the plain serial label.
     */
    fun displaySerialNo(context: Context): String {
        return when {
            uri.isNullOrEmpty() -> context.getString(R.string.short_play_drama_serial_gone, serialNo)
            notYetUnlock() ->       context.getString(R.string.short_play_drama_serial_gone, serialNo)
            else ->                 context.getString(R.string.short_play_drama_serial, serialNo)
        }
    }

    external fun getDramaNameLocal(): String

    external fun getDramaCoverLocal(): String

    //是否解锁
    fun isUnlocked(): Boolean {
        // Looks only at unlock, unlike notYetUnlock, so a record with no uri can be both unlocked
        // and not yet unlocked.
        return unlock != 0
    }

    fun notYetUnlock(): Boolean {
        // A null or empty uri map counts as locked whatever unlock says.
        if (uri.isNullOrEmpty()) {
            return true
        }
        return unlock == 0
    }

    external fun logStartPlay()

    fun logFinishPlay(context: Context) {
        val application = context.applicationContext as MainApplication
        // The write runs on the application's localScope, so this returns before the row is saved
        // and the write outlives the calling screen.
        application.localScope.launch {
            ShortPlayDatabase.get().episodeRecordDao().update(this@EpisodeRecord)
        }
    }

    //记录继续播放的时间
    fun updatePlayTs(context: Context, playTs: Long) {
        val application = context.applicationContext as MainApplication
        application.localScope.launch {
            val dao = ShortPlayDatabase.get().episodeRecordDao()
            dao.updatePlayed(this@EpisodeRecord, playTs)
        }
    }

    //记录观看时长
    external fun logVideoView(play: Long)

    companion object {
        init {
            // registers the native method bodies of this class
            EntryPoint.stub(0)
        }

        const val COIN_UNLOCK = 1
        const val AD_UNLOCK = 2

        // Shared instance; changing it changes it for every holder.
        val EMPTY = EpisodeRecord()
    }

}
