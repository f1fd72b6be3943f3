/*
 * Holds an integer action code and two untyped values, and on run casts them to the types that
 * code expects and performs that single action. The actions are scheduling or sending a search
 * index tree, finishing a scheduler job, applying a seek map to a player, forwarding results or
 * video events, and cancelling work. A code paired with values of the wrong types fails with a
 * ClassCastException inside run. Only codes 0 and 1 check and report through CrashReporter; the
 * other codes let exceptions propagate to the caller.
 */
package app.sensing

import android.app.job.JobParameters
import android.util.Log
import androidx.work.impl.WorkDatabase
import callbacks.Callback2
import com.facebook.internal.g0_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import crash.CrashReporter
import media.MediaPlayer
import media.PlaybackListener
import outcome.Outcome
import preferences.Preference
import result.ResultWrapper
import seek.SeekableDuration
import session.SessionData
import timesync.ServerTimeState
import video.VideoSize
import videoevents.VideoEventListener
import work.WorkManagerImpl
import workutils.PreferenceStore
import workutils.WorkCancelHelper
import java.util.Timer
import java.util.UUID
import kotlin.text.Charsets

/**
 * Runs one of several deferred actions, selected by [mType], on the two captured values.
 */
class TaskRunnable(
    @JvmField val mType: Int,
    @JvmField val mContext: Any?,
    @JvmField val mArgs: Any?
) : Runnable {

    /**
     * Builds action 1, so the tree string becomes mArgs and the indexer mContext, matching that
     * branch's casts.
     */
    constructor(api: String, manager: SearchIndexer) : this(1, manager, api)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mType) {
            0 -> {
                val indexer = mContext as SearchIndexer
                val indexingTask = mArgs as SearchIndexer.IndexingTask
                if (CrashReporter.isCrashing(SearchIndexer::class.java)) return
                try {
                    try {
                        // Cancelling any earlier timer keeps only one indexing task repeating, and
                        // clearing previousDigest makes the next tree count as changed.
                        indexer.indexingTimer?.cancel()
                        indexer.previousDigest = null
                        val timer = Timer()
                        // The task runs at once and then every 1000 ms on the timer's own thread.
                        timer.scheduleAtFixedRate(indexingTask, 0L, 1000L)
                        indexer.indexingTimer = timer
                    } catch (e: Exception) {
                        // Exceptions while scheduling are only logged; the outer catch still
                        // receives throwables that are not Exceptions.
                        Log.e(SearchIndexer.TAG, "Error scheduling indexing job", e)
                    }
                } catch (e: Throwable) {
                    CrashReporter.handleThrowable(SearchIndexer::class.java, e)
                }
            }
            1 -> {
                val tree = mArgs as String
                val indexer = mContext as SearchIndexer
                if (CrashReporter.isCrashing(SearchIndexer::class.java)) return
                try {
                    // The tree's UTF-8 bytes are hashed so that an unchanged tree can be skipped;
                    // a null digest never counts as a match, so it always leads to a send.
                    val digest = g0_2.t("MD5", tree.toByteArray(Charsets.UTF_8))
                    val accessToken = com.facebook.a_2.b_2.b()
                    // Only send the tree again when its digest changed
                    if (digest == null || digest != indexer.previousDigest) {
                        val appId = com.facebook.g_2.b()
                        indexer.sendRequest(SearchIndexer.createRequest(tree, appId, accessToken), digest)
                    }
                } catch (e: Throwable) {
                    CrashReporter.handleThrowable(SearchIndexer::class.java, e)
                }
            }
            2 -> {
                val service = mContext as JobInfoSchedulerService
                val parameters = mArgs as JobParameters?
                service.jobFinished(parameters, false)
            }
            3 -> {
                val player = mContext as MediaPlayer
                val seekMap = mArgs as SeekableDuration
                // -9223372036854775807L marks an unset duration
                player.seekMap = if (player.streamMetadata == null) seekMap else SeekableDuration.DurationOnly(-9223372036854775807L)
                // durationUs and the live check use the given seekMap even when a duration-only
                // map was stored above.
                player.durationUs = seekMap.getDurationUs()
                // Example: a stream of unknown length with a duration of 5_000_000 stays non-live;
                // it is live only if the duration is also unset.
                val live = !player.lengthKnown && seekMap.getDurationUs() == -9223372036854775807L
                player.isLive = live
                player.dataType = if (live) 7 else 1
                // Once prepared, the change is reported to the listener as source info; before
                // that, finishPreparation runs instead.
                if (player.prepared) {
                    (player.listener as PlaybackListener).onSourceInfoChanged(player.durationUs, seekMap.isSeekable(), player.isLive)
                } else {
                    player.finishPreparation()
                }
            }
            4 -> (mContext as ServerTimeState.Receiver).accept((mArgs as ResultWrapper).value)
            5 -> {
                val callbacks = mContext as List<Callback2>
                val data = mArgs as SessionData
                // Every callback gets the same payload, in list order.
                for (callback in callbacks) {
                    callback.onData(data.payload)
                }
            }
            // trySetResult leaves an already completed task as it is instead of throwing, so
            // running this again does not fail.
            6 -> (mContext as TaskCompletionSource<Outcome>).trySetResult(mArgs as Outcome?)
            7 -> {
                // Codes 7, 8 and 9 each forward a single value to the holder's listener.
                val holder = mContext as VideoEventListener.VideoListenerHolder
                val videoSize = mArgs as VideoSize
                holder.listener.onVideoSizeChanged(videoSize)
            }
            8 -> {
                val holder = mContext as VideoEventListener.VideoListenerHolder
                val error = mArgs as Exception
                holder.listener.onError(error)
            }
            9 -> {
                val holder = mContext as VideoEventListener.VideoListenerHolder
                val message = mArgs as String
                holder.listener.onMessage(message)
            }
            10 -> {
                val database = mContext as WorkDatabase
                val workManager = mArgs as WorkManagerImpl
                // Each id in the list returned by database.D().x() is cancelled one at a time.
                val ids = database.D().x()
                for (id in ids) {
                    WorkCancelHelper.cancel(workManager, id)
                }
                val store = PreferenceStore(database)
                // The time comes from the configured clock, not directly from System, and is
                // written as a Preference keyed last_cancel_all_time_ms.
                val currentTimeMillis = workManager.configuration.clock.currentTimeMillis()
                val preference = Preference("last_cancel_all_time_ms", currentTimeMillis)
                store.database.z().b(preference)
            }
            else -> {
                // Any code not matched above, including negative ones, cancels the single work
                // item identified by the UUID in mArgs.
                val workManager = mContext as WorkManagerImpl
                val id = (mArgs as UUID).toString()
                WorkCancelHelper.cancel(workManager, id)
            }
        }
    }
}
