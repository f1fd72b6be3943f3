/*
 * Follows one API call into the log-stats SDK and out to the backend. A recommendation request
 * through ServiceFactory.api must leave a yd_api_call row in the SDK's local log table. A flush
 * message must then post that event to the local backend's /logstats/upload. startLocalBackend and
 * initLogStats have to run before the call, and the server is stopped after each test.
 */
package analytics

import android.app.Application
import com.youdao.logstats.db.LogDatabaseHelper
import com.youdao.logstats.manager.LogTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiEventReporterTest {

    @After
    fun stopServer() = BackendServer.stop()

    @Test
    fun apiCallIsQueuedInTheLogTableAndUploaded() {
        val context = startLocalBackend()
        ApiEventReporter.initLogStats(context)

        runBlocking { ServiceFactory.api.recommendForCurrentUser("home") }

        val queued = waitFor {
            LogDatabaseHelper.getInstance(context).readableDatabase
                .rawQuery("select logContent from log where logContent like ?", arrayOf("%yd_api_call%"))
                .use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }
        // The stored row is the failure message, so a mismatch shows what was queued.
        assertTrue(queued, queued.contains("\"event_id\":\"yd_api_call\"") && queued.contains("\"api\":\"recommend-get\""))

        // The test relies on message 1 to the tracker's handler leading to the upload that is read
        // next.
        LogTracker.getInstance().logHandler.sendEmptyMessage(1)
        val upload = waitFor { BackendServer.received("/logstats/upload").firstOrNull() }.getAsJsonObject("form")
        assertTrue(upload["batchLog"].asString.contains("\"event_id\":\"yd_api_call\""))
        assertTrue(upload["method"].asString == "batchLog")
        // The SDK's vendor and app key come from the manifest's YDSTATS_* meta-data.
        assertTrue(upload["sdk_vendor"].asString == "local" && upload["sdk_appKey"].asString == "local-app-key")
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and returns the first non-null read, since
     * the row and the upload arrive asynchronously.
     */
    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing arrived in 5 s")
    }
}
