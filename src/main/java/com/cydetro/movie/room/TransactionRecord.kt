/*
 * Room entity for one coin ledger entry, whose type code marks it as a top-up, bonus, consumption
 * or bonus clearing, with predicates that group those codes. Every construction, including Room
 * loads and create, fills uid, device id and balance from the current sign-in, device and coin
 * store. toMap builds the remote payload with a server-side time, and getExpireHint formats the
 * date five days after time.
 */
package com.cydetro.movie.room

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.ui.DeviceInfo
import app.ui2.ClockSync
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ServerValue
import com.cydetro.movie.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Entity(tableName = "transaction_record")
@Keep
class TransactionRecord {
    companion object {
        const val TYPE_TOPUP = 0
        const val TYPE_TOPUP_BONUS = 1
        const val TYPE_CONSUME_COIN = 2
        const val TYPE_DAILY_BONUS = 3
        const val TYPE_CONSUME_BONUS = 4
        const val TYPE_TOPUP_BONUS_NEW = 5
        const val TYPE_CLEAR_BONUS = 6

        const val SKU_DAILY_BONUS = "daily_check_in"
        const val SKU_DAILY_BONUS_7 = "daily_check_in_7"
        const val SKU_LOGIN_BONUS = "first_facebook_login"
        /**
         * The follow and watch prefixes carry % wildcards, as in SQL LIKE patterns, and the cloud
         * ad prefix has none.
         */
        const val SKU_FOLLOW_PREFIX = "%follow_%"
        const val SKU_FOLLOW_YT_BONUS = "first_follow_youtube"
        const val SKU_FOLLOW_FB_BONUS = "first_follow_facebook"
        const val SKU_FOLLOW_TT_BONUS = "first_follow_tiktok"
        const val SKU_NOTIFICATION_BONUS = "open_notification"
        const val SKU_WATCH_10_MINS = "watch_feed_video_10"
        const val SKU_WATCH_15_MINS = "watch_feed_video_15"
        const val SKU_WATCH_5_MINS = "watch_feed_video_5"
        const val SKU_WATCH_PREFIX = "watch_feed_video_%"
        const val SKU_AD_BONUS = "watch_reward_video"

        const val SKU_CLOUD_AD_1 = "html_ad_placement_1"
        const val SKU_CLOUD_AD_2 = "html_ad_placement_2"
        const val SKU_CLOUD_AD_3 = "html_ad_placement_3"
        const val SKU_CLOUD_AD_PREFIX = "html_ad_placement_"


        /**
         * Only these four fields are set, so time stays 0 and sku, orderId and token stay null
         * until the caller assigns them.
         */
        fun create(coin: Int, type: Int, id: String, episodeId: String?): TransactionRecord {
            val record = TransactionRecord()
            record.id = id
            record.type = type
            record.coin = coin
            record.episodeId = episodeId
            return record
        }

        /**
         * Type -1 matches no type code, so every predicate below returns false for it.
         */
        val EMPTY = TransactionRecord().apply { type = -1 }
    }

    var type: Int = 0
    var coin: Int = 0 //充值or消耗

    @PrimaryKey
    var id = ""

    var time = 0L

    var sku: String? = null
    var orderId: String? = null
    var token: String? = null

    var episodeId: String? = null
    @Ignore
    var episode: EpisodeRecord? = null
    var uid: String? = FirebaseAuth.getInstance().uid
    var deviceId: String = DeviceInfo.lazyDeviceId.value as String
    /**
     * The coin store is read when the object is built, and Room then overwrites the value with the
     * stored column on load.
     */
    var balance = CheckInRecordStore.getCoins()

    fun getExpireHint(context: Context): String {
        // expires 5 days after the record time
        val java = Date(time + 432000000L)
        val fmt = SimpleDateFormat("MM dd, yyyy", Locale.US)
        val text = fmt.format(java)
        // Before that moment in server time the failure hint resource is used, and from then on
        // the expired hint.
        return if (ClockSync.currentServerTime() < time + 432000000L) {
            context.getString(R.string.coin_dialog_failure_hint, text)
        } else {
            context.getString(R.string.coin_dialog_success_expired_hint, text)
        }
    }

    fun episodeIdCompat(): String? {
        return episodeId ?: episode_id
    }

    @Ignore
    var episode_id:String? = null
        private set
    /**
     * Maps the three follow skus without the first_ prefix to the prefixed constants, and any
     * other sku, or null, passes through unchanged.
     */
    fun fixedFollowSku(): String? {
        return when(sku) {
            "follow_facebook" -> SKU_FOLLOW_FB_BONUS
            "follow_youtube" -> SKU_FOLLOW_YT_BONUS
            "follow_tiktok" -> SKU_FOLLOW_TT_BONUS
            else -> sku
        }
    }

    fun isTopupCoin(): Boolean {
        return type == 0
    }

    fun isConsume(): Boolean {
        return type == TYPE_CONSUME_BONUS || type == TYPE_CONSUME_COIN
    }

    /**
     * Only daily and new top-up bonuses count here, not TYPE_TOPUP_BONUS or TYPE_CLEAR_BONUS.
     */
    fun isBonus(): Boolean {
        return type == TYPE_DAILY_BONUS || type == TYPE_TOPUP_BONUS_NEW
    }

    /**
     * device_id is read from DeviceInfo rather than the field, uid and balance are left out, and
     * ServerValue.TIMESTAMP makes the Firebase database write its own time.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "type" to type,
            "coin" to coin,
            "sku" to sku,
            "order_id" to orderId,
            "token" to token,
            "episode_id" to episodeIdCompat(),
            "device_id" to DeviceInfo.lazyDeviceId.value,
            "time" to ServerValue.TIMESTAMP
        )
    }

}
