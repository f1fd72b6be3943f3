package daily

import android.content.Context
import app.share.openUrl
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.json.JSONObject

/**
 * All links are read once, on first access to this object; later remote config changes are not
 * seen.
 */
object SocialLinks {
    var facebookUrl: String = Firebase.remoteConfig.getString("social_follow_fb")
        private set

    val tiktokUrl: String =
        Firebase.remoteConfig.getString("social_follow_tt")

    val youtubeUrl: String =
        Firebase.remoteConfig.getString("social_follow_ytb")

    val newFbEnabled: Boolean

    /**
     * Replaces the facebookUrl read above with the url field of the social_follow_fb_new JSON when
     * its switch is on and the url field is not empty.
     */
    init {
        val fbEnableString = Firebase.remoteConfig.getString("social_follow_fb_new")
        val fbEnableObj = JSONObject(fbEnableString.ifEmpty { "{}" })
        newFbEnabled = fbEnableObj.optBoolean("switch")
        facebookUrl = fbEnableObj.optString("url").takeIf { newFbEnabled && it.isNotEmpty() } ?: facebookUrl
    }

    fun openSocialLink(context: Context, index: Int) {
        // Any index other than 0 or 1 opens the YouTube link.
        val url = when (index) {
            0 -> facebookUrl
            1 -> tiktokUrl
            else -> youtubeUrl
        }
        context.openUrl(url)
    }
}
