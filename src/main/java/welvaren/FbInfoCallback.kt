/*
 * Receives the Graph API "me" response and logs one "login_fb_info" analytics event whose value
 * joins profile fields and the stored "gaid" with '#' separators; the work runs on the IO
 * dispatcher in a fresh main scope whose nested handler swallows any failure.
 */
package welvaren

import analytics2.AnalyticsLogger
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.tencent.mmkv.MMKV
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class FbInfoCallback : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
        // Built with CoroutineExceptionHandler's key, the nested handler takes the handler slot,
        // so a throw from MMKV or the logger is dropped rather than crashing the app.
        MainScope().launch(FbInfoErrorHandler(CoroutineExceptionHandler) + Dispatchers.IO) {
            if (json == null) return@launch
            // Reads the value RefreshGaid caches; before that has run, this is the empty default
            // and the second field is blank.
            val gaid= MMKV.defaultMMKV().getString("gaid", "")
            AnalyticsLogger.logEvent(
                "login_fb_info",
                "${json.optString("email")}#$gaid#${json.optString("id")}#${json.optString("first_name")}#${json.optString("last_name")}#"+
                        "${if(json.has("gender")) json.optString("gender") else null}#"+
                        if(json.has("age_range")) json.optString("age_range") else null
            )
        }
    }

    // Ignores any exception thrown by the coroutine.
    class FbInfoErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
