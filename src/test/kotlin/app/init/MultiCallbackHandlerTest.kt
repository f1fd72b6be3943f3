/*
 * Checks that a deferred app link handed to MultiCallbackHandler opens a drama. The link's last
 * path segment becomes the application's deep-link drama id, the opened-from-deeplink flag is set,
 * and the segment before it is stored in MMKV as user_source.
 */
package app.init

import android.net.Uri
import com.cydetro.movie.ShortPlayApplication
import com.facebook.applinks.AppLinkData
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiCallbackHandlerTest {
    @Test
    fun deferredAppLinkOpensItsDrama() {
        // Kind 24 is what DeeplinkManager hands to the deferred app-link fetch.
        MultiCallbackHandler(24).onDeferredAppLinkDataFetched(AppLinkData(Uri.parse("https://links.example/tiktok/drama42")))
        val app = ShortPlayApplication.instance
        assertEquals("drama42", app.deepLinkDramaId.value)
        assertTrue(app.openedFromDeeplink)
        assertEquals("tiktok", MMKV.defaultMMKV().getString("user_source", null))
    }
}
