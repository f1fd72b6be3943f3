/*
 * Gson-serialized click details shared by both platforms; each record fills only the fields for
 * its own platform.
 */
package welvaren

import com.google.gson.annotations.SerializedName

data class Web2AppDetail(
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("userAgent") val userAgent: String? = null,
    @SerializedName("fbp") val fbp: String? = null,
    @SerializedName("fbc") val fbc: String? = null,
    @SerializedName("ttp") val ttp: String? = null,
    @SerializedName("ttclid") val ttclid: String? = null,
    @SerializedName("fingerprint") val fingerprint: String? = null,
    @SerializedName("campaignId") val campaignId: String? = null,
) {
    /**
     * A null field renders as "null", so a record with ip "a" and no userAgent gives "a#null#...".
     */
    fun toFbKey() = "$ip#$userAgent#$fbp#$fbc"
    fun toTiktokKey() = "$ip#$userAgent#$ttp#$ttclid"
}
