/*
 * Acts as a click callback whose behavior depends on type. Type 0 styles a TextView as a claim
 * button and installs a type-1 handler as its click action. Type 1 dispatches on the task model's
 * title resource. Follow tasks either open a link or buy a SKU. The login and notification tasks
 * either grant 30 coins or send the user to sign in or to system settings. Watch tasks either
 * claim coins or open the feed. Every granted reward is a type-3 TransactionRecord inserted into
 * CheckInRecordStore together with a callback bound to the fragment.
 */
package daily

import analytics2.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.share.NotificationPermissions
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.dpToPx
import app.ui.dpToPxFloat
import app.ui.getColorCompat
import app.ui.setClickAction
import com.google.firebase.auth.FirebaseAuth
import com.cydetro.movie.MainActivity
import com.cydetro.movie.R
import com.cydetro.movie.login.LoginActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import com.tencent.mmkv.MMKV

/**
 * Type 0 expects target to be a TextView and any other type expects a View. Any other target makes
 * the cast throw.
 */
class CheckinClickHandler(private val fragment: TaskItemView, private val context: Context, private val type: Int) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        when (type) {
            0 -> type0(target)
            else -> type1(target)
        }
    }

    // 配置领取按钮样式并设置点击事件
    private fun type0(target: Any?) {
        (target as TextView).apply {
            LayoutHelper.applyLayout(this, 0, 0, dpToPx(10), dpToPx(15))
            setText(R.string.s_claim)
            setTextSize(14f)
            setTextColor(Color.WHITE)
            setGravity(Gravity.CENTER)
            DrawableUtils.setCompoundDrawable(this, dpToPxFloat(16), 0, null, R.color.layout_weak_grey_100.getColorCompat(this))
            // The new type-1 handler reuses the same fragment and context, so the tap runs the
            // dispatch below.
            setClickAction(CheckinClickHandler(fragment, this@CheckinClickHandler.context, 1))
        }
    }

    // 处理任务按钮点击
    private fun type1(target: Any?) {
        (target as View).apply {
            val model = fragment.model
            // Each follow task in the GO state opens link 0, 1 or 2, registers the fragment's
            // lifecycle observer and logs a click. In any other state it calls purchaseSku with
            // that task's SKU.
            if (model != null && model.titleRes == R.string.fb_bonus_name) {
                if (model.adStatus == TaskState.GO) {
                    SocialLinks.openSocialLink(fragment.context, 0)
                    fragment.registerLifecycleObserver()
                    AnalyticsLogger.logEvent("checkin_follow_fb_click")
                } else {
                    fragment.purchaseSku("first_follow_facebook")
                }
            } else if (model != null && model.titleRes == R.string.tiktok_bonus_name) {
                if (model.adStatus == TaskState.GO) {
                    SocialLinks.openSocialLink(fragment.context, 1)
                    fragment.registerLifecycleObserver()
                    AnalyticsLogger.logEvent("checkin_follow_tt_click")
                } else {
                    fragment.purchaseSku("first_follow_tiktok")
                }
            } else if (model != null && model.titleRes == R.string.youtube_bonus_name) {
                if (model.adStatus == TaskState.GO) {
                    SocialLinks.openSocialLink(fragment.context, 2)
                    fragment.registerLifecycleObserver()
                    AnalyticsLogger.logEvent("checkin_follow_youtube_click")
                } else {
                    fragment.purchaseSku("first_follow_youtube")
                }
            } else if (model != null && model.titleRes == R.string.login_bonus_name) {
                // With no user, or an anonymous one, the login screen opens. A signed-in user is
                // granted 30 coins right away, and the "login" value read from MMKV, empty if
                // absent, is sent with the success event.
                val user = FirebaseAuth.getInstance().currentUser
                if (user == null || user.isAnonymous) {
                    LoginActivity.start(fragment.context)
                    AnalyticsLogger.logEvent("checkin_login_reward_click")
                } else {
                    val record = TransactionRecord().also {
                        it.type = 3
                        it.coin = 30
                        it.sku = "first_facebook_login"
                    }
                    CheckInRecordStore.insert(record, PurchaseCallback(fragment, 0))
                    val login = MMKV.defaultMMKV().getString("login", "")
                    AnalyticsLogger.logEvent("checkin_login_reward_success", login, null, null, 30.toString())
                    AnalyticsLogger.logEvent("checkin_login_reward_claimed")
                }
            } else if (model != null&& model.titleRes == R.string.notify_bonus_name) {
                // When notifications are enabled, 30 coins are granted with callback id 2.
                // Otherwise the app's system details page opens through a package: URI.
                if (NotificationPermissions.isEnabled(fragment.context)) {
                    val record = TransactionRecord()
                    record.type = 3
                    record.coin = 30
                    record.sku = "open_notification"
                    val callback = PurchaseCallback(fragment, 2)
                    CheckInRecordStore.insert(record, callback)
                    AnalyticsLogger.logEvent("checkin_push_reward_success", null, null, null, 30.toString())
                } else {
                    val uri = Uri.parse("package:${fragment.context.packageName}")
                    fragment.context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
                    AnalyticsLogger.logEvent("checkin_push_reward_click")
                }
            } else if (model != null) {
                val index = model.index
                // Only the watch tasks (reward icon) act. Other tasks ignore the click.
                if (model.iconRes == R.drawable.ic_reward) {
                    if (model.adStatus == TaskState.CLAIM) {
                        val coins = model.requiredDays
                        val sku = when (index) {
                            0 -> "watch_feed_video_5"
                            1 -> "watch_feed_video_10"
                            else -> "watch_feed_video_15"
                        }
                        val transactionRecord = TransactionRecord().also {
                            it.type = 3
                            it.coin = coins
                            it.sku = sku
                        }
                        CheckInRecordStore.insert(transactionRecord, VideoRewardCallback(fragment, coins, index))
                    } else {
                        // The event is logged only when the index differs from cachedCount, so
                        // repeated clicks on the same task log once. durationMinutes must have an
                        // entry at index.
                        if (RewardConfig.cachedCount != index) {
                            RewardConfig.cachedCount = index
                            AnalyticsLogger.logEvent("checkin_${RewardConfig.durationMinutes[index]}mins_access_click")
                        }
                        // Inside MainActivity the feed is shown directly. From another Activity,
                        // MainActivity is brought forward with the show_for_you extra, and the
                        // current screen finishes with no transition. A context that is not an
                        // Activity does nothing.
                        if (this@CheckinClickHandler.context is MainActivity) {
                            this@CheckinClickHandler.context.showForYou()
                        } else {
                            val activity = this@CheckinClickHandler.context as? Activity
                            if (activity != null) {
                                val intent = Intent(this@CheckinClickHandler.context, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    putExtra("show_for_you", true)
                                }
                                activity.startActivity(intent)
                                activity.finish()
                                activity.overridePendingTransition(0, 0)
                            }
                        }
                    }
                }
            }
        }
    }
}
