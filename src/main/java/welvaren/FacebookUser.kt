/*
 * Collects the user_data identifiers for a FacebookEvent. Each default is read at construction
 * from the signed-in Firebase user, Web2AppAttribution and the default MMKV store, so every new
 * instance picks up the latest stored IDs.
 */
package welvaren

import app.share.md5
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.annotations.SerializedName
import com.tencent.mmkv.MMKV

/**
 * Facebook用户数据类
 * 包含用户邮箱、Facebook相关ID和设备信息等用户标识数据
 */
data class FacebookUser(
    /**
     * 邮箱去除首尾空格并转小写后做SHA-256哈希，没有邮箱则为空字符串
     */
    @SerializedName("em")
    val emails: List<String>? = hashedEmails(),
    @SerializedName("fbc")
    val fbc: String = Web2AppAttribution.fbc,
    @SerializedName("fbp")
    val fbp: String = Web2AppAttribution.fbp,
    @SerializedName("client_ip_address")
    val ip: String = Web2AppAttribution.fbIp,
    @SerializedName("client_user_agent")
    val ua: String = Web2AppAttribution.fbUserAgent,
    /**
     * Facebook登录的userid，没有就空着
     */
    @SerializedName("fb_login_id")
    val fbLoginId: String = MMKV.defaultMMKV().getString("fb_login_id", "") ?: "",
    /**
     * 本地存的external_id，可以为空
     */
    @SerializedName("external_id")
    val externalId: String? = MMKV.defaultMMKV().getString("external_id", null)
) {
    companion object {
        private fun hashedEmails(): List<String>? {
            val user = FirebaseAuth.getInstance().currentUser
            val email = user?.email?.trim()?.lowercase()

            // Always returns a one-element list, never null. The trimmed, lowercased email is
            // passed to md5 with "SHA-256". Without a signed-in user or an email, the element is
            // an empty string.
            return listOf(if (!email.isNullOrEmpty()) email.md5("SHA-256") else "")
        }
    }
}
