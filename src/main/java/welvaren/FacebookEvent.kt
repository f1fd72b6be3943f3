/*
 * Describes one event for Facebook. Every field except the name has a default expression that runs
 * at construction: a fresh ID, the current time in seconds, and new user and app data.
 */
package welvaren

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Facebook事件数据类
 * 包含事件名称、用户数据、自定义数据和应用数据
 */
data class FacebookEvent(
    @SerializedName("event_name")
    val event: String,
    @SerializedName("event_id")
    val eventId: String = UUID.randomUUID().toString().replace("-","").substring(0,32),
    @SerializedName("event_time")
    val eventTime: Long = System.currentTimeMillis() / 1000,
    @SerializedName("user_data")
    val user: FacebookUser = FacebookUser(),
    @SerializedName("custom_data")
    val customData: FacebookCustomData? = null,
    @SerializedName("action_source")
    val actionSource: String = "app",
    @SerializedName("app_data")
    val appData: AppData = AppData.create()
) {

    companion object {
        fun forSku(event: String, sku: String): FacebookEvent {
            // The value is the number before the first underscore of the SKU, so "4.99_weekly"
            // gives 4.99 and "weekly" gives 0.0. The SKU itself is the only content ID.
            return FacebookEvent(
                event = event,
                customData = FacebookCustomData(
                    contentIds = listOf(sku),
                    value = sku.split("_").firstOrNull()?.toDoubleOrNull()?:0.0
                )
            )
        }
    }
}
