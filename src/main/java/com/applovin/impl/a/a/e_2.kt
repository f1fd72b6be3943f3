/*
 * Runs one deferred task chosen by kind, taking up to five arguments that are stored untyped and
 * cast by each branch, so the caller must pass them in the order that branch expects. Kinds 0 to 3
 * forward the arguments to static helpers. Kind 4 releases an AudioTrack, notifies a listener,
 * opens a flag and counts down a shared release executor. Kind 5 runs a block, traced if tracing
 * is on, and reports the outcome to two completion targets. Any other kind reads JSON from a URL
 * into a response field, then signals a thread waiting on a lock's condition.
 */
package com.applovin.impl.a.a

import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.c0_2
import audio.AudioOutput
import audio.DefaultAudioOutput
import callback.LoadListener
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.mediation.g_2
import com.vungle.ads.g0_2
import com.vungle.ads.internal.protos.Sdk
import com.vungle.ads.l_2
import com.vungle.ads.t0_2
import futures.FutureAdapter
import kotlin.concurrent.withLock
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.j0_2
import kotlin.text.Charsets
import org.json.JSONObject
import security.PublicKeyFetcher
import util.ConditionFlag
import work.Operation
import work.Tracer
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Runnable that runs one of several tasks, chosen by [kind], with up to five captured arguments.
 */
class e_2(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val fourthArg: Any?,
    @JvmField val fifthArg: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        // An argument of the wrong type for the chosen kind fails with ClassCastException at the
        // cast, before any work starts.
        when (kind) {
            0 -> a_2.h(firstArg as a_2?, secondArg as FrameLayout?, thirdArg as View?, fourthArg as ViewTreeObserver?, fifthArg as d_2?)
            1 -> MediationServiceImpl.b(firstArg as MediationServiceImpl?, secondArg as com.applovin.impl.mediation.b.c_2?, thirdArg as g_2?, fourthArg as Activity?, fifthArg as com.applovin.impl.mediation.ads.a_2.a_3?)
            2 -> l_2.a(firstArg as Sdk.SDKError.b_2?, secondArg as String?, thirdArg as String?, fourthArg as String?, fifthArg as String?)
            3 -> com.vungle.ads.internal.g_2.a(firstArg as Context?, secondArg as String?, thirdArg as com.vungle.ads.internal.g_2?, fourthArg as g0_2?, fifthArg as LoadListener?)
            4 -> {
                val audioTrack = firstArg as AudioTrack?
                val audioTrackPositionTracker = secondArg as AudioOutput.Listener?
                val eventHandler = thirdArg as Handler?
                val eventListener = fourthArg as AudioOutput.TrackConfig?
                val cond = fifthArg as ConditionFlag?
                try {
                    audioTrack!!.flush()
                    audioTrack.release()
                } finally {
                    // The listener is notified only when one was given and the handler's looper
                    // thread is still alive, so nothing is posted to a dead thread; a listener
                    // with a null handler throws here.
                    if (audioTrackPositionTracker != null && eventHandler!!.looper.thread.isAlive) {
                        eventHandler.post(t0_2(16, audioTrackPositionTracker, eventListener))
                    }
                    // Opening the flag in finally frees anyone waiting on it even when flush or
                    // release throws.
                    cond!!.open()
                    // The shared release executor is shut down once the last pending release finishes.
                    synchronized(DefaultAudioOutput.releaseLock) {
                        // With two releases pending, the first to finish leaves the count at 1 and
                        // keeps the executor; the second brings it to 0, shuts the executor down
                        // and clears the shared field.
                        if (--DefaultAudioOutput.pendingReleaseCount == 0) {
                            DefaultAudioOutput.releaseExecutor.shutdown()
                            DefaultAudioOutput.releaseExecutor = null
                        }
                    }
                }
            }
            5 -> {
                val lockOp = firstArg as Tracer
                val tag = secondArg as String?
                val block = thirdArg as Function0<Unit>?
                val cancellableContinuation = fourthArg as c0_2?
                val nativeLoadAdCallback = fifthArg as FutureAdapter.Completer?
                if (lockOp.isEnabled()) {
                    // The trace section opened here is ended in the finally below, so it stays
                    // balanced whether the block succeeds or fails.
                    try {
                        lockOp.beginSection(tag)
                        try {
                            // Any Throwable from the block, including a null block hitting !!, is
                            // caught and sent as a Failure to the continuation and as an exception
                            // to the completer.
                            block!!.invoke()
                            val result = Operation.SUCCESS
                            cancellableContinuation!!.j(result)
                            nativeLoadAdCallback!!.set(result)
                        } catch (ex: Throwable) {
                            cancellableContinuation!!.j(Operation.State.Failure(ex))
                            nativeLoadAdCallback!!.setException(ex)
                        }
                    } finally {
                        lockOp.endSection()
                    }
                } else {
                    // Same success and failure reporting as the traced path, without opening a
                    // section.
                    try {
                        block!!.invoke()
                        val result = Operation.SUCCESS
                        cancellableContinuation!!.j(result)
                        nativeLoadAdCallback!!.set(result)
                    } catch (ex: Throwable) {
                        cancellableContinuation!!.j(Operation.State.Failure(ex))
                        nativeLoadAdCallback!!.setException(ex)
                    }
                }
            }
            else -> {
                val remoteUrl = firstArg as URL
                val applovinResponse = secondArg as j0_2
                val responseKey = thirdArg as String
                val reentrantLock = fourthArg as ReentrantLock
                val condition = fifthArg as Condition?
                val urlConnection = remoteUrl.openConnection()
                val httpUrlConnection: HttpURLConnection = urlConnection as HttpURLConnection
                try {
                    val iti: InputStream
                    try {
                        iti = httpUrlConnection.inputStream
                        val streamReader = InputStreamReader(iti, Charsets.UTF_8)
                        val reader = BufferedReader(streamReader, DEFAULT_BUFFER_SIZE)
                        // The whole body is read into one string as UTF-8 before parsing.
                        val jsonString = reader.readText()
                        httpUrlConnection.inputStream.close()
                        val responseJSON = JSONObject(jsonString)
                        // optString yields a default instead of throwing when the key is absent,
                        // so a missing key does not reach the catch.
                        applovinResponse.n = responseJSON.optString(responseKey)
                    } catch (e: Exception) {
                        // Connection, read and parse errors are only logged, leaving the response
                        // field as it was; a fixed message stands in when the exception has none.
                        Log.d(PublicKeyFetcher.instance.javaClass.name, e.message ?: "Error getting public key")
                    }
                } finally {
                    httpUrlConnection.disconnect()
                    // Wake the thread waiting for the key lookup to finish.
                    reentrantLock.withLock {
                        // Condition.signal needs the owning lock to be held, which withLock
                        // provides; without it a ReentrantLock condition throws
                        // IllegalMonitorStateException.
                        condition!!.signal()
                    }
                }
            }
        }
    }
}
