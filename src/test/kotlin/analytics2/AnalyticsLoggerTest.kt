/*
 * Checks that AnalyticsLogger.logEvent hands an event to Facebook App Events with its value, drama
 * id, video id, extra params and the stored profile id. The Facebook SDK is given an application
 * id and client token and has debug logging on for APP_EVENTS. Each created event is then written
 * to the log, which Robolectric's ShadowLog keeps for the test to read.
 */
package analytics2

import android.app.Application
import com.cydetro.common.ContextProvider
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsLoggerTest {
    @Test
    fun eventWithItsParametersReachesFacebookAppEvents() {
        val app = RuntimeEnvironment.getApplication()
        ContextProvider.appContext = app
        FacebookSdk.setApplicationId("1234567890")
        FacebookSdk.setClientToken("client-token")
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(app)
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        AnalyticsLogger.state.profileId = "p1"

        AnalyticsLogger.logEvent("video_like", "12#3", "12", "3", params = mapOf("type2" to "auto"))

        // Exactly one "Created app event" line for video_like must exist; on failure the whole log
        // is shown.
        val created = ShadowLog.getLogs().map { it.msg }.filter { "Created app event" in it && "video_like" in it }
        assertTrue(ShadowLog.getLogs().joinToString("\n") { it.msg }, created.size == 1)
        // Each fragment is one JSON key-value pair of the logged event.
        for (part in listOf("\"value\":\"12#3\"", "\"drama_id\":\"12\"", "\"vid\":\"3\"", "\"type2\":\"auto\"", "\"profile_id\":\"p1\"")) {
            assertTrue(created[0], part in created[0])
        }
    }
}
