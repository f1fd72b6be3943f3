package analytics

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.cydetro.common.ContextProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tencent.mmkv.MMKV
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
import java.net.URI

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiEventReporterTest {

    @After
    fun stopServer() = BackendServer.stop()

    @Test
    fun apiCallIsQueuedInTheLogTableAndUploaded() {
        val context = RuntimeEnvironment.getApplication()
        ContextProvider.appContext = context
        MMKV.initialize(context)
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("local").setProjectId("local").build())
        }
        BackendServer.start(URI(ServiceFactory.BASE_URL).port)
        ApiEventReporter.initLogStats(context)

        runBlocking { ServiceFactory.api.recommendForCurrentUser("home") }

        val queued = waitFor {
            LogDatabaseHelper.getInstance(context).readableDatabase
                .rawQuery("select logContent from log where logContent like ?", arrayOf("%yd_api_call%"))
                .use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }
        assertTrue(queued, queued.contains("\"event_id\":\"yd_api_call\"") && queued.contains("\"api\":\"recommend-get\""))

        LogTracker.getInstance().logHandler.sendEmptyMessage(1)
        val upload = waitFor { BackendServer.received("/logstats/upload").firstOrNull() }.getAsJsonObject("form")
        assertTrue(upload["batchLog"].asString.contains("\"event_id\":\"yd_api_call\""))
        assertTrue(upload["method"].asString == "batchLog")
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(100) {
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing arrived in 5 s")
    }
}
