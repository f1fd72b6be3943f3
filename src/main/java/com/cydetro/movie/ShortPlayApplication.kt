package com.cydetro.movie

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import analytics.ApiEventReporter
import app.callbacks2.AppCallbacks
import app.ui2.ColdStartLifecycleCallback
import app.ui2.DeepLinkHandler
import app.ui2.ServerTimeListener
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.cydetro.common.ContextProvider
import com.selnodex.Selnodex
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.database.database
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app process: sets up the stores and SDKs, registers the cold-start tracker, the AppsFlyer
 * deep-link handler and the server-clock listener, and holds the pending deep-link target.
 */
class ShortPlayApplication : Application() {
    /** Process start, for the time-to-deep-link events. */
    var startTime = 0L

    /** Set when a Facebook deferred app link opened the app. */
    var openedFromDeeplink = false

    /** Set when an AppsFlyer link opened the app. */
    var launchedFromDeepLink = false

    /** The drama a deep link asks for; MainActivity opens it once it is known (null when none is pending). */
    val deepLinkDramaId = MutableLiveData<String?>()
    var deepLinkEpisodeId: String? = null

    /** Work that outlives screens, such as saving playback records. */
    val localScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The app language, which keys the dramas' localized names and covers. */
    val language: String
        get() = resources.configuration.locales[0].language

    override fun onCreate() {
        super.onCreate()
        instance = this
        startTime = System.currentTimeMillis()
        ContextProvider.appContext = this
        MMKV.initialize(this)
        ApiEventReporter.initLogStats(this)
        // The SDK's init provider is not merged into this manifest: the Application starts it.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(this)
        Selnodex.activate(this, getString(R.string.selnodex_api_key))
        Selnodex.setOnProfileUpdatedListener(AppCallbacks(21))
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        registerActivityLifecycleCallbacks(ColdStartLifecycleCallback())
        AppsFlyerLib.getInstance().subscribeForDeepLink(DeepLinkHandler(this))
        AppsFlyerLib.getInstance().start(this)
        Firebase.database.getReference(".info/serverTimeOffset").addValueEventListener(ServerTimeListener(null))
    }

    companion object {
        lateinit var instance: ShortPlayApplication
            private set

        fun appContext(): Context = instance.applicationContext

        /** Records the drama (and episode) a deep link asks for; null clears it. */
        fun setDeepLink(dramaId: String?, episodeId: String?) {
            instance.deepLinkEpisodeId = episodeId
            // Facebook's deferred app link arrives on a worker thread.
            if (Looper.myLooper() == Looper.getMainLooper()) instance.deepLinkDramaId.value = dramaId
            else instance.deepLinkDramaId.postValue(dramaId)
        }

        /** A link whose last path segment is the drama id; the segment before it tells where the user came from. */
        fun handleDeeplink(dramaId: String, keyword: String?) {
            keyword?.let { MMKV.defaultMMKV().putString("user_source", it) }
            setDeepLink(dramaId, null)
        }
    }
}
