package com.cydetro.movie.room

import android.content.Context
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import analytics2.AnalyticsLogger
import app.codec.H265Support
import app.discover.DiscoverManager
import app.episode.VideoUrls
import com.bytedance.volc.vod.scenekit.data.model.VideoItem
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.R
import kotlinx.coroutines.launch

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

    /** The drama's recommend type, read by the recommend upload; not stored. */
    @Ignore
    var type: Long = 0L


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

    /** A fresh, uncached item, so the recommend pager never shares one with the feed. */
    fun toRecommendVod(): VideoItem = createVodItem()

    /**
     * Plays the uri for the app language, else the English one, else the stored video_url
     * (token holds the H.264 address when H.265 can't be decoded).
     */
    private fun createVodItem(): VideoItem {
        val url = getVodStoreUriLocal().ifEmpty { getVodStoreUriEnglish() }
            .ifEmpty { if (h265Playable()) videoUrl else playAuthToken.ifEmpty { videoUrl } }
        return VideoItem(vid.ifEmpty { id }, signUrl(url), coverUrl, duration)
    }

    private fun h265Playable(): Boolean = useH265 && H265Support.isH265Supported

    private fun pickUrl(urls: VideoUrls?): String {
        val h265 = urls?.h265
        if (h265Playable() && !h265.isNullOrEmpty()) return h265
        return urls?.h264 ?: h265 ?: ""
    }

    private fun getVodStoreUriLocal(): String = pickUrl(uri?.get(ShortPlayApplication.instance.language))

    private fun getVodStoreUriEnglish(): String = pickUrl(uri?.get("en"))

    // The CDN signing key is not part of this source, so addresses are played as stored.
    private fun signUrl(uri: String): String = uri

    private fun authKey(vid: String?): String {
        return "{\"fileId\":\"" + vid + "\"}"
    }

    /** Carries the user's own state (progress, unlock, like) onto a fresh server record. */
    fun copyUserInfoTo(record: EpisodeRecord) {
        record.played = played
        record.playTs = playTs
        record.unlock = unlock
        record.like = like
    }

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

    // The drama's texts for the app language, from the catalogue summary when it is loaded.
    private fun summaryDrama() =
        (DiscoverManager.homeModel?.dramaSummary ?: DiscoverManager.fallbackDramaSummary)?.get(dramaId)

    val dramaNameLocal: String get() = summaryDrama()?.localName ?: dramaName

    val dramaCoverLocal: String get() = summaryDrama()?.localCoverUrl ?: dramaCover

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

    fun logStartPlay() {
        AnalyticsLogger.logEvent("video_play_start", "$dramaId#$id", dramaId, id)
    }

    fun logFinishPlay(context: Context) {
        val application = context.applicationContext as ShortPlayApplication
        // The write runs on the application's localScope, so this returns before the row is saved
        // and the write outlives the calling screen.
        application.localScope.launch {
            ShortPlayDatabase.get().episodeRecordDao().update(this@EpisodeRecord)
        }
    }

    //记录继续播放的时间
    fun updatePlayTs(context: Context, playTs: Long) {
        val application = context.applicationContext as ShortPlayApplication
        application.localScope.launch {
            val dao = ShortPlayDatabase.get().episodeRecordDao()
            dao.updatePlayed(this@EpisodeRecord, playTs)
        }
    }

    //记录观看时长
    fun logVideoView(play: Long) {
        AnalyticsLogger.logEvent("video_view", "$dramaId#$id", dramaId, id, duration = play)
    }

    companion object {
        const val COIN_UNLOCK = 1
        const val AD_UNLOCK = 2

        // Shared instance; changing it changes it for every holder.
        val EMPTY = EpisodeRecord()
    }

}
