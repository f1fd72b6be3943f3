/*
 * Holds the properties of a tracked event. When no registeredDays is passed, the private companion
 * getter runs again for each instance, so the value follows the current install age and
 * attribution state.
 */
package welvaren

import analytics2.InstallTime
import android.text.format.DateUtils
import com.google.gson.annotations.SerializedName

/**
 * 事件属性数据类
 * 包含商品信息、用户注册天数和货币类型等属性
 */
data class EventProperty(
    @SerializedName("registered_days")
    val registeredDays: Long = Companion.registeredDays,
    @SerializedName("method")
    val method: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("value")
    val value: Double? = null,
    @SerializedName("contents")
    val contents: List<EventContent>? = null
) {
    companion object {
        /**
        用户注册天数 = 间隔天数，最多为1；如果不是tiktok来的，则天数 = 1
         */
        private val registeredDays: Long
            get() {
                val timeElapsedMillis: Long = InstallTime.elapsedMillis()
                // Integer division floors the elapsed time: 30 hours gives 1 and 10 hours gives 0.
                val registeredDays = timeElapsedMillis / DateUtils.DAY_IN_MILLIS
                
                // 判断用户来源
                val isTikTokUser = Web2AppAttribution.ttclid.isNotEmpty()
                val isMetaUser = Web2AppAttribution.fbc.isNotEmpty()
                // A non-empty ttclid wins, so a user with both ttclid and fbc counts as tiktok.
                val userSource = when {
                    isTikTokUser -> "tiktok"
                    isMetaUser -> "meta"
                    else -> "other"
                }
                
                // 非tiktok用户的registered_days传1
                // 如果是tiktok来的，间隔时间大于1天则传1，否则传实际间隔天数
                return if (userSource == "tiktok"){
                    // Capping at 1 means a tiktok user reports 0 during the first day after
                    // install and 1 afterwards, while every other user gets 1.
                    if (registeredDays > 1) 1 else registeredDays
                } else {
                    1
                }
            }
    }
}
