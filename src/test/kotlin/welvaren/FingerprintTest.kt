/*
 * Runs a local BackendServer on the port taken from ServiceFactory.BASE_URL and checks the
 * web-to-app attribution flow. A fingerprint handed over by FingerprintWebView is stored under
 * external_id in MMKV. A deep-link answer built with the true flag then makes the app ask the
 * server what that fingerprint was attributed to. Each test polls for up to ten seconds, idling
 * the main looper, until the server's answer lands in Web2AppAttribution, in MMKV or in the
 * server's received requests. stopServer runs after every test, so each test starts with its own
 * server.
 */
package welvaren

import android.os.Looper
import app.ui.layout.InfoBlockView
import app.ui2.DeepLinkHandler
import analytics.ServiceFactory
import analytics.startManifestProviders
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkResult
import com.cydetro.movie.MainActivity
import com.cydetro.movie.ShortPlayApplication
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class FingerprintTest {
    @After
    fun stopServer() = BackendServer.stop()

    @Test
    fun fingerprintFromThePageIsStoredThenQueriedForTheAttribution() {
        BackendServer.start(URI(ServiceFactory.BASE_URL).port)
        val app = RuntimeEnvironment.getApplication() as ShortPlayApplication
        val block = InfoBlockView(app)
        // single() fails unless exactly one direct child of the block is a FingerprintWebView.
        val page = (0 until block.childCount).map { block.getChildAt(it) }.filterIsInstance<FingerprintWebView>().single()
        // The page's script hands its fingerprint over the JsBridge.
        page.setFingerprint("fp-local-1")
        assertEquals("fp-local-1", MMKV.defaultMMKV().getString("external_id", null))

        // AppsFlyer's answer for a new install asks the server what the fingerprint was attributed to.
        DeepLinkHandler(app).onDeepLinking(DeepLinkResult(DeepLink(JSONObject(), true), DeepLinkResult.Status.FOUND))
        val end = System.currentTimeMillis() + 10_000
        // fbc stays empty until the server has answered; the loop ends once it is filled or after
        // ten seconds.
        while (Web2AppAttribution.fbc.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("fb.1.1765843200000.local", Web2AppAttribution.fbc)
        // The attribution records that it was found through the fingerprint.
        assertEquals("fingerprint", Web2AppAttribution.facebookAttribution?.attributionFrom)
    }

    @Test
    fun fingerprintThatArrivesAfterTheInstallAnswerIsQueriedOnceTheAppRuns() {
        BackendServer.start(URI(ServiceFactory.BASE_URL).port)
        startManifestProviders()
        val app = RuntimeEnvironment.getApplication() as ShortPlayApplication
        // The activity is started first, so the app is already running when the answer arrives
        // without a fingerprint.
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // No fingerprint yet: the query waits for the page's, observed on the process lifecycle.
        DeepLinkHandler(app).onDeepLinking(DeepLinkResult(DeepLink(JSONObject(), true), DeepLinkResult.Status.FOUND))
        shadowOf(Looper.getMainLooper()).idle()
        val block = InfoBlockView(app)
        (0 until block.childCount).map { block.getChildAt(it) }.filterIsInstance<FingerprintWebView>().single().setFingerprint("fp-local-1")
        val end = System.currentTimeMillis() + 10_000
        while (!MMKV.defaultMMKV().contains("facebook_attribution") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(MMKV.defaultMMKV().getString("facebook_attribution", "")!!.contains("fb.1.1765843200000.local"))
    }

    @Test
    fun tiktokPixelEventGoesToTheServer() {
        BackendServer.start(URI(ServiceFactory.BASE_URL).port)
        // The event is sent in the background, so the server's record of requests on the path is
        // polled below.
        Web2AppEvents.logTiktokEvent(TikTokEvent(event = "AddToWishlist"))
        val path = "/intermarket/api/tiktok-pixel/event-track"
        val end = System.currentTimeMillis() + 10_000
        while (BackendServer.received(path).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single() also checks that the event was posted exactly once.
        assertTrue(BackendServer.received(path).single().toString().contains("AddToWishlist"))
    }
}
