/*
 * Loads the fingerprint page in a WebView with JavaScript enabled and receives the result through
 * a bridge. Each value from the page goes into the shared LiveData and is saved in MMKV.
 */
package welvaren

import analytics.ServiceFactory
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.share.setValueIfChanged
import com.tencent.mmkv.MMKV

class FingerprintWebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        // Only methods annotated with @JavascriptInterface, here setFingerprint, can be called
        // from the page as JsBridge.
        addJavascriptInterface(this, "JsBridge")
        // The fingerprint page is served beside the backend API.
        val url = ServiceFactory.BASE_URL + "w2a/finger.html"
        loadUrl(url)
    }

    @JavascriptInterface
    fun setFingerprint(value: String) {
        FingerprintManager.fingerprintLiveData.setValueIfChanged(value)
        // This write runs on every call, so external_id tracks the page's latest value.
        MMKV.defaultMMKV().putString("external_id", value)
    }

    companion object {

    }
}
