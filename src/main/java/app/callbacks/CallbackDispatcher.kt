/*
 * Routes many unrelated callback interfaces through one class, where the kind passed at
 * construction picks what each override does. The kind is the only state, and the secondary
 * constructors either keep a given kind or fix it at 28 or 26 while discarding their other
 * arguments. apply turns event flags or session events into output, d runs one of three startup
 * paths when given true, notifyListener and invoke forward to listener methods, create delegates
 * component creation, and then finishes a report-enqueue task. The companion helpers do arithmetic
 * or string building and do not depend on kind.
 */
package app.callbacks

import android.util.Log
import anr.AnrMonitor
import anr.AnrStartup
import app.dispatch.DiscoverRankingItemView
import app.home.MyListLayout
import app.player.events.EventSet
import app.player.events.PlayerEventListener
import com.facebook.g_2
import com.facebook.h_2
import com.facebook.j_2
import com.facebook.k_2
import com.facebook.r_2
import com.facebook.internal.f0_2
import com.facebook.internal.g0_2
import com.facebook.internal.h0_2
import com.facebook.internal.l_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.c_2
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentCreator
import components.ComponentLookup
import crash.CrashExceptionHandler
import crashreport.ReportWithSessionId
import encoding.EventEncoder
import errorreport.ErrorReportData
import errorreport.ErrorReportSetup
import extractor.ContainerExtractor
import extractor.LayoutConstants
import instrument.CrashShieldState
import instrument.InstrumentCallback
import instrument.InstrumentData
import instrument.InstrumentFiles
import instrument.InstrumentSetup
import listeners.EventFlags
import listeners.LayoutBlock
import logging.CrashLogger
import mapping.ValueMapper
import media.LoadData
import media.LoadInfo
import playback.DiscoverRankingSinglePage
import playback.PlaybackFailure
import player.RankingPageLayout
import sessions.ColorConstants
import sessions.SessionEvent
import sessions.VideoRewardCallback
import shield.CrashReporter
import threadcheck.ThreadCheckSetup
import transform.ValueTransformer
import kotlin.text.Charsets
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every override that switches on kind sends unlisted kinds to its else branch, so for example
 * apply with kind 5 treats its argument as a SessionEvent.
 */
class CallbackDispatcher(@JvmField val kind: Int) :
    LayoutConstants,
    DiscoverRankingItemView.Notification,
    l_2.a_2,
    ValueMapper,
    ValueTransformer,
    LayoutBlock.Event,
    Continuation<Any?, Any?>,
    EventEncoder,
    ComponentCreator,
    c_2.b_2 {

    /**
     * Only kind is kept; the first argument is not stored.
     */
    constructor(p: Any?, kind: Int) : this(kind)
    constructor(eventTime: PlayerEventListener.EventTime, p: Any?, kind: Int) : this(kind)
    /**
     * Always builds kind 28, so invoke only casts its argument to PlayerEventListener; eventTime,
     * loadInfo and loadData are not stored.
     */
    constructor(eventTime: PlayerEventListener.EventTime, loadInfo: LoadInfo, loadData: LoadData) : this(28)
    /**
     * Always builds kind 26; eventTime and z are dropped.
     */
    constructor(eventTime: PlayerEventListener.EventTime, z: Boolean) : this(26)

    /**
     * Kind 12 wraps p in an EventSet; any other kind needs p to be a SessionEvent, or the cast
     * throws ClassCastException.
     */
    override fun apply(p: Any?): Any? {
        return when (kind) {
            12 -> EventSet(p as EventFlags)
            else -> {
                val sessionEvent = p as SessionEvent
                val eventGDTLogger = VideoRewardCallback.marker
                // The encoded string is logged by event type name and then returned as UTF-8
                // bytes, so callers receive a ByteArray, not the string.
                val encoded = ColorConstants.eventEncoder.encode(sessionEvent)
                Log.d("FirebaseSessions", "Session Event Type: " + sessionEvent.eventType.name)
                encoded.toByteArray(Charsets.UTF_8)
            }
        }
    }

    /**
     * Returns a new single-element array on each call, whatever the kind.
     */
    override fun createExtractors(): Array<ContainerExtractor> {
        return arrayOf<ContainerExtractor>(StreamExtractor())
    }

    /**
     * Each branch does nothing when z is false; kind 6 runs the crash-shield setup, kind 7 uploads
     * error reports, and any other kind starts AnrStartup.
     */
    override fun d(z: Boolean) {
        when (kind) {
            6 -> {
                val crashShieldHandler = InstrumentSetup.marker
                if (z) {
                    // Holding CrashExceptionHandler.lock makes the check-then-install step atomic,
                    // so concurrent calls install at most one handler and later ones only log
                    // "Already enabled!".
                    synchronized(CrashExceptionHandler.lock) {
                        var sdkInitialized = g_2.a
                        if (r_2.c()) {
                            CrashExceptionHandler.reportSender.sendReports()
                        }
                        if (CrashExceptionHandler.instance != null) {
                            Log.w(CrashExceptionHandler.TAG, "Already enabled!")
                        } else {
                            CrashExceptionHandler.instance =
                                CrashExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(), null)
                            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler.instance)
                        }
                    }
                    // This check gates both the report upload and the CrashReporter.enabled flag
                    // below.
                    val sInstance = l_2.b(l_2.b_2.CrashShield)

                    if (sInstance) {
                        CrashShieldState.enabled = true
                        if (r_2.c() && !g0_2.x()) {
                            val reportsDirectory = InstrumentFiles.getReportDir()
                            val exceptionFiles =
                                reportsDirectory?.listFiles(f0_2(3))
                                    ?: arrayOf<File>()
                            val jsonArrays: MutableList<h_2> = ArrayList<h_2>()
                            for (file in exceptionFiles) {
                                val crashClsSource = InstrumentData.Loader.marker
                                val report = InstrumentData(file, null)
                                // Reports that fail isValid are skipped and get no request.
                                if (report.isValid()) {
                                    val jsonObject = JSONObject()
                                    try {
                                        jsonObject.put("crash_shield", report.toString())
                                        // The request path is the value of g_2.b() followed by
                                        // "/instruments".
                                        val requestName =
                                            String.format(
                                                "%s/instruments",
                                                g_2.b()
                                            )
                                        // Each request carries its own callback, built around the
                                        // report it uploads.
                                        val callback = InstrumentCallback(report, 0)
                                        val requestObject =
                                            h_2.c_2.i(
                                                null,
                                                requestName,
                                                jsonObject,
                                                callback
                                            )
                                        jsonArrays.add(requestObject)
                                    } catch (je: JSONException) {
                                    }
                                }
                            }
                            // All requests go out together as one k_2 batch run on the executor
                            // from g_2.c(); with no valid reports nothing is sent.
                            if (!jsonArrays.isEmpty()) {
                                val requestBatch =
                                    k_2(jsonArrays)
                                h0_2.c(requestBatch)
                                j_2(requestBatch)
                                    .executeOnExecutor(g_2.c())
                            }
                        }
                        // Set whenever the CrashShield check passed, even when the upload
                        // condition above was false.
                        CrashReporter.enabled = true
                    }
                    if (l_2.b(l_2.b_2.ThreadCheck)) {
                        val threadCheckMarker = ThreadCheckSetup.marker
                    }
                }
            }
            7 -> {
                val crashShieldHandler = InstrumentSetup.marker
                if (z) {
                    val errorReportMarker = ErrorReportSetup.marker
                    val sdkInstance = g_2.a
                    if (r_2.c() && !g0_2.x()) {
                        val reportsDirectory = InstrumentFiles.getReportDir()
                        val reportFiles: Array<File> =
                            if (reportsDirectory == null) arrayOf() else reportsDirectory.listFiles(f0_2(6))
                        val reports = ArrayList<ErrorReportData>()
                        for (file in reportFiles) {
                            val report = ErrorReportData(file)
                            // Reports missing a message or a timestamp are dropped before sorting.
                            if (report.message != null && report.timestamp != null) {
                                reports.add(report)
                            }
                        }
                        reports.sortWith(com.applovin.exoplayer2.g.f.e_2(16))
                        val jsonReports = JSONArray()
                        // At most 1000 reports are taken from the front of the sorted list, so
                        // 1500 valid reports give 1000 JSON entries.
                        for (i in 0 until kotlin.math.min(reports.size, 1000)) {
                            jsonReports.put(reports[i])
                        }
                        // The callback gets the whole sorted list, not only the entries put into
                        // jsonReports.
                        val postParamReports = InstrumentCallback(reports, 1)
                        InstrumentFiles.sendReports(
                            "error_reports",
                            jsonReports,
                            postParamReports
                        )
                    }
                }
            }
            else -> {
                val crashShieldHandler = InstrumentSetup.marker
                if (z) {
                    val startedFlag: AtomicBoolean = AnrStartup.started
                    val startupClass = AnrStartup::class.java
                    // Locking on the AnrStartup class object serialises this block with any other
                    // code that locks the same class.
                    synchronized(startupClass) {
                        // If the crash reporter has blocked AnrStartup, the whole startup is
                        // skipped.
                        if (!CrashReporter.isBlocked(startupClass)) {
                            // Failures are handed to the crash shield instead of propagating.
                            try {
                                // getAndSet lets only the first caller that sees false go on;
                                // later callers see true and skip, so sending reports and
                                // scheduling happen once while the flag stays set.
                                if (!AnrStartup.started.getAndSet(true)) {
                                    val sdkInstance = g_2.a
                                    if (r_2.c()) {
                                        AnrStartup.sendReports()
                                    }
                                    val monitorMarker = AnrMonitor.marker
                                    if (!CrashReporter.isBlocked(AnrMonitor::class.java)) {
                                        try {
                                            // checkTask runs at once, then 500 ms after each run
                                            // finishes; a run taking 200 ms puts the next start
                                            // 700 ms after the previous start.
                                            AnrMonitor.scheduler.scheduleWithFixedDelay(
                                                AnrMonitor.checkTask,
                                                0L,
                                                500L,
                                                TimeUnit.MILLISECONDS
                                            )
                                        } catch (e: Throwable) {
                                            // A scheduling failure is recorded against AnrMonitor,
                                            // and the started flag stays true.
                                            CrashReporter.handleThrowable(AnrMonitor::class.java, e)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                // Failures anywhere else in startup are recorded against
                                // AnrStartup.
                                CrashReporter.handleThrowable(startupClass, e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores kind; position 0 gets the first string resource and every other position gets the
     * second.
     */
    override fun e(tab: TabLayout.g_2, position: Int) {
        val flags = MyListLayout.NO_FLAGS
        val resId = if (position == 0) 2131952398 else 2131952169
        tab.a(resId)
    }

    /**
     * Kinds 1 to 3 pass the view to onStart, onEnd or onCancel; kind 4 pauses and any other kind
     * resumes, and neither of those receives the view.
     */
    override fun notifyListener(
        callback: DiscoverRankingItemView.Listener,
        p: DiscoverRankingItemView,
        z: Boolean
    ) {
        when (kind) {
            1 -> callback.onStart(p)
            2 -> callback.onEnd(p)
            3 -> callback.onCancel(p)
            4 -> callback.onPause()
            else -> callback.onResume()
        }
    }

    override fun create(p: ComponentLookup): Any? {
        return when (kind) {
            19 -> FirebaseSessionsRegistrar.b(p)
            else -> FirebaseSessionsRegistrar.a(p)
        }
    }

    /**
     * Kind 13 reports a player error built from DiscoverRankingSinglePage(1) with code 1003, and
     * kind 15 signals the first rendered frame. Every other kind only casts p, so a p of the wrong
     * type throws ClassCastException and nothing else happens.
     */
    override fun invoke(p: Any?) {
        when (kind) {
            13 -> {
                val listener = p as RankingPageLayout.Listener
                val playerMarker = androidx.media3.exoplayer.g_2.l0
                listener.onPlayerError(
                    PlaybackFailure.fromError(
                        DiscoverRankingSinglePage(1),
                        1003
                    )
                )
            }
            15 -> (p as RankingPageLayout.Listener).onRenderedFirstFrame()
            // These events need nothing beyond a listener instance.
            23 -> p as PlayerEventListener
            24 -> p as PlayerEventListener
            25 -> p as PlayerEventListener
            26 -> p as PlayerEventListener
            27 -> p as PlayerEventListener
            28 -> p as PlayerEventListener
            else -> p as PlayerEventListener
        }
    }

    /**
     * The value returned here becomes the result of the continued task: true when the report was
     * enqueued, false when it was not.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            val newReport = task.result as ReportWithSessionId
            val logger = CrashLogger.instance
            logger.debug(
                "Crashlytics report successfully enqueued to DataTransport: " + newReport.getSessionId(),
                null
            )
            val reportFile = newReport.getReportFile()
            // The file is deleted only after a successful enqueue; if the delete fails, the
            // failure is only logged and the method still returns true.
            if (reportFile.delete()) {
                logger.debug("Deleted report file: " + reportFile.path, null)
            } else {
                logger.warn(
                    "Crashlytics could not delete report file: " + reportFile.path,
                    null
                )
            }
            return true
        }
        // On failure the report file is kept, and the task's exception is logged with the warning.
        CrashLogger.instance.warn(
            "Crashlytics report could not be enqueued to DataTransport",
            task.exception
        )
        return false
    }

    companion object {
        @JvmStatic
        fun scaleOffset(value: Float, oldMin: Float, scale: Float, offset: Float): Float {
            val translation = (value - oldMin) * scale
            return translation + offset
        }

        @JvmStatic
        fun concatObject(appId: Any?, path: String, locale: String): String =
            StringBuilder(path).append(appId).append(locale).toString()

        @JvmStatic
        fun concatStrings(
            path: String,
            type: String,
            mediaType: String,
            size: String,
            locale: String,
        ): String =
            StringBuilder(path).append(type).append(mediaType).append(size).append(locale).toString()

        @JvmStatic
        fun appendValues(
            buf: StringBuilder,
            day: Int,
            dash1: String,
            month: Int,
            dash2: String,
        ) {
            buf.append(day)
            buf.append(dash1)
            buf.append(month)
            buf.append(dash2)
        }
    }
}
