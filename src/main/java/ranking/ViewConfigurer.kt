/*
 * Acts as a one-argument configuration callback that sets up a view according to which constructor
 * was used. The parent-only constructor selects footer mode, which styles a TextView as a
 * full-width, centred end-of-list label. The constructor that takes a UrlPagerAdapter selects web
 * mode, which sets a WebView's dark mode, caching, user agent and viewport options. In both modes
 * the parent supplies the Context for colours and strings.
 */
package ranking

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.alex.max.R
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.versionCode
import app.ui.dp
import app.ui2.UrlPagerAdapter

/**
 * Configures either a footer text view (mode 0) or a web view (mode 1).
 */
class ViewConfigurer private constructor(private val mode : Int,private val parent: ViewGroup)
    :Function1<Any?,Unit> {
    constructor(
            parent: ViewGroup
    ) : this(0,parent)
    constructor(
        adapter: UrlPagerAdapter,
        parent: ViewGroup
    ) : this(1,parent)
    /**
     * The argument is cast to the view type that matches the mode, so passing any other view type
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when(mode) {
            0 -> {
                (p1 as TextView).apply {
                    layoutParams = StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                        .apply { isFullSpan = true }
                    // 20dp above and 40dp below set the label apart from the last list item and
                    // the end of the list.
                    setPadding(0,20.dp
                    ,0,40.dp)
                    setText(R.string.end)
                    textSize = 12f
                    setTextColor(this@ViewConfigurer.parent.context.getColor(R.color.wb_gray_900))
                    gravity = Gravity.CENTER
                }
            }
            else -> {
                (p1 as WebView).apply {
                    // Algorithmic darkening is used where supported, with forced dark as the
                    // fallback. If neither is supported, the page renders unchanged.
                    if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                    }
                    val context = this@ViewConfigurer.parent.context
                    this.settings.let { settings ->
                        settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        // Appends the app name and the version code, joined by '#', to the default
                        // user agent, so every request carries them.
                        settings.userAgentString = settings.userAgentString + " " + context.getString(
                            R.string.app_name
                        ) + "#" + ShortPlayApplication.appContext().versionCode()
                        settings.builtInZoomControls = false
                        settings.saveFormData = false
                        settings.setSupportZoom(false)
                        settings.setGeolocationEnabled(true)
                        settings.domStorageEnabled = true
                        settings.setSupportZoom(true)
                        settings.databaseEnabled = false
                        settings.defaultTextEncodingName = "utf-8"
                        // Together with overview mode, this lays pages out at their declared
                        // viewport width and zooms them out to fit the screen.
                        settings.useWideViewPort = true
                        settings.loadWithOverviewMode = true
                        settings.domStorageEnabled = true
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Renders the web view into a hardware layer.
                        setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        webChromeClient = WebChromeClient()
                    }
                }
        }
        }
    }
}
