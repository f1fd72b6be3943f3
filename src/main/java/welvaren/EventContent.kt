package welvaren

import com.google.gson.annotations.SerializedName

/**
 * 事件内容数据类
 * 包含商品ID、价格和数量
 */
data class EventContent(
    @SerializedName("content_id")
    val contentId: String?,
    @SerializedName("price")
    val price: Double,
    @SerializedName("quantity")
    val quantity: Int = 1
)
