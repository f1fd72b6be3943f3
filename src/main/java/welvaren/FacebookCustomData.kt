package welvaren

import com.google.gson.annotations.SerializedName

/**
 * Facebook自定义数据类
 * 包含内容信息和价值信息
 */
data class FacebookCustomData(
    @SerializedName("content_type")
    val contentType: String = "product",
    @SerializedName("content_ids")
    val contentIds: List<String>,
    @SerializedName("value")
    val value: Double,
    @SerializedName("currency")
    val currency: String = "USD"
)
