package analytics

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.cydetro.common.ContextProvider
import com.cydetro.movie.AppConstants
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BackendServer
import java.net.URI

/** The app's context, MMKV and Firebase as the Application sets them up, and the backend stand-in on this machine. */
internal fun startLocalBackend(): Application {
    val context = RuntimeEnvironment.getApplication()
    ContextProvider.appContext = context
    MMKV.initialize(context)
    if (FirebaseApp.getApps(context).isEmpty()) {
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setApiKey("local").setProjectId("local").build())
    }
    BackendServer.start(URI(ServiceFactory.BASE_URL).port)
    return context
}

/**
 * The host's part at process start, which Robolectric leaves out: creates each content provider
 * that the manifest declares (androidx.startup's InitializationProvider starts ProcessLifecycleOwner,
 * which app.firebase.RtdbWatcher's mirror follows). A later test method of the same class gets a new
 * Application, while androidx.startup's AppInitializer and ProcessLifecycleOwner stay the JVM's first:
 * the owner keeps the state that the first method's activities left it in (resumed), so the mirror runs on.
 */
internal fun startManifestProviders() {
    val context = RuntimeEnvironment.getApplication()
    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendClientTest {

    @Before
    fun startServer() {
        startLocalBackend()
    }

    @After
    fun stopServer() = BackendServer.stop()

    @Test
    fun recommendationListIsFetchedFromTheServer() = runBlocking {
        val dramas = ServiceFactory.api.recommendForCurrentUser("home").data!!
        assertEquals(listOf("d1001", "d1002", "d1003", "d1004"), dramas.map { it.dramaId })
    }

    @Test
    fun formPostGetsTheCommonParamsAndOtherPostsStayAsSent() = runBlocking {
        ServiceFactory.api.sendEmailEventInfo("mail-1", "{\"appsflyer_id\":\"af-1\"}")
        val form = BackendServer.received("/intervip/api/user/email-event-info").single().getAsJsonObject("form")
        assertEquals("mail-1", form["emailEventId"].asString)
        assertEquals("{\"appsflyer_id\":\"af-1\"}", form["eventData"].asString)
        assertEquals("${AppConstants.productName}.1.0.0.android", form["keyfrom"].asString) // the manifest's versionName
        assertEquals(AppConstants.productName, form["product"].asString)
        assertTrue(form.has("model") && form.has("imei"))

        ServiceFactory.api.trackTiktokEvent(emptyList(), "Purchase", "kf", "main")
        val post = BackendServer.received("/intermarket/api/tiktok-pixel/event-track").single()
        assertTrue(post["json"].isJsonArray)
        assertFalse(post.has("form"))
        assertEquals("Purchase", post.getAsJsonObject("query")["event"].asString)

        // A plain-text body is sent as it is, not swapped for a form of the common params.
        val text = "note=kept".toRequestBody("text/plain".toMediaType())
        val bind = ServiceFactory.BASE_URL + "intermarket/api/tiktok-event-attribute/bind"
        OkHttpClient.Builder().addInterceptor(CommonParamsInterceptor()).build()
            .newCall(Request.Builder().url(bind).post(text).build()).execute().close()
        val sent = BackendServer.received("/intermarket/api/tiktok-event-attribute/bind").single().getAsJsonObject("form")
        assertEquals("kept", sent["note"].asString)
        assertFalse(sent.has("keyfrom"))
    }

    @Test
    fun failedResponseBodyIsStillReadableAfterLogging() {
        val client = OkHttpClient.Builder().addInterceptor(ApiLoggingInterceptor()).build()
        val request = Request.Builder().url(ServiceFactory.BASE_URL + "no/such/api").header("api", "missing").build()
        client.newCall(request).execute().use { response ->
            assertEquals(404, response.code)
            assertTrue(response.body!!.string().contains("no such endpoint"))
        }
    }
}
