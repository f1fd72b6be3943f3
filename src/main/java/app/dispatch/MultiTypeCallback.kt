/*
 * A single class that implements many unrelated callback interfaces, holding a `kind` code and two
 * captured values. Each overridden method casts `first` and `second` to the types it expects, so
 * an instance only works when it is called through the interface that matches the values it was
 * built with. Three methods (`execute`, `f`, `onSuccess`) branch on `kind`, and the other methods
 * ignore it. No state is shared between calls except what the captured objects hold.
 */
package app.dispatch

import a5.e0_2
import a5.k0_2

import auth.credential.h0_2

import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.View

import androidx.core.view.ViewCompat

import app.auth.n0_2

import com.firebase.ui.auth.KickoffActivity
import com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import insets.InsetsCallback

import le.t0_2

import storage.MapCallback

import tasks.CompleterRunnable

import work.FlagRunnable

import yf.v0_2

/**
 * `kind` picks a branch only in `execute`, `f` and `onSuccess`. Any kind not matched there falls
 * into that method's `else` branch, which casts `first` and `second` with no further check.
 */
class MultiTypeCallback(val kind: Int, val first: Any?, val second: Any?) : l3.e_2.a_2, d5.n_2.b_2<Any?>,
    d5.n_2.a_2<Any?>, cf.f_2<Any?>, x2.b_2.c_2<Any?>, p3.u_2, OnSuccessListener<Any?>, uc.b_2.a_2<Any?>, b6.r_2,
    tc.k_2.b_2<Any?, Any?>, OnFailureListener, tg.a_2.a_3<Any?>, OnCompleteListener<Any?>,
    x5.d_2.i_2.a_2<Nothing>, wf.d_2 {

    /**
     * Fixes kind 4 with an Executor and a block, which are the casts that `e` performs on `first`
     * and `second`.
     */
    constructor(executor: Executor, function: Function0<*>) : this(4, executor, function)

    @Suppress("UNCHECKED_CAST")
    override fun apply(o1: Any?): Any? {
        val eventStore = first as tc.k_2
        val transportContext = second as mc.o_2
        val database = o1 as SQLiteDatabase
        val config = eventStore.v
        // The first query, for the context's own priority, may return up to the full limit
        // `config.c()`, so later priorities only fill whatever room is left.
        val events = eventStore.C(database, transportContext, config.c())
        for (priority in jc.f_2.values()) {
            if (priority != transportContext.d()) {
                // Example: with a limit of 200 and 150 events already loaded, the next priority
                // may add at most 50. Once the list reaches the limit, the loop stops before it
                // runs any more queries.
                val remaining = config.c() - events.size
                if (remaining <= 0) {
                    break
                }
                events.addAll(eventStore.C(database, transportContext.e(priority), remaining))
            }
        }

        // Load attached metadata from the database
        val metadataByEventId = HashMap<Any?, Any?>()
        // Builds a comma-separated id list, for example "event_id IN (4,9,12)". The comma is
        // skipped after the last element so the list stays valid SQL.
        val queryBuilder = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            queryBuilder.append((events[i] as tc.j_2).b())
            if (i < events.size - 1) {
                queryBuilder.append(',')
            }
        }
        val selection = queryBuilder.append(')')
        // Each row of the metadata query is handed to the MapCallback, which fills
        // `metadataByEventId`. The lookups below are keyed by the same `event.b()` value that was
        // written into the IN clause.
        tc.k_2.E(
            database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(), null,
                null, null, null), MapCallback(metadataByEventId, 22)
        )

        // Update all events that were found to have metadata
        val iterator = events.listIterator()
        // A list iterator is used so each rebuilt event replaces the old one in place, which keeps
        // the order the priority queries produced.
        while (iterator.hasNext()) {
            val event = iterator.next() as tc.j_2
            if (!metadataByEventId.containsKey(event.b())) {
                continue
            }
            // Every metadata entry for the event is added to a builder taken from the event's
            // existing payload, and the event is rebuilt with its original id and context.
            val eventBuilder = event.a().m()
            for (entry in metadataByEventId[event.b()] as Set<tc.k_2.c_2>) {
                eventBuilder.a(entry.a, entry.b)
            }
            val eventId = event.b()
            val eventContext = event.c()
            val rebuilt = eventBuilder.c()
            iterator.set(tc.b_2(eventId, eventContext, rebuilt))
        }
        return events
    }

    /**
     * Always returns exactly one extractor. The type is chosen by whether `factory.d` accepts the
     * format.
     */
    override fun createExtractors(): Array<b6.n_2> {
        val factory = first as t5.l_2
        val format = second as a5.s_2
        return arrayOf(
            if (factory.d.a(format)) y6.l_2(factory.d.b(format), format) else t5.l_2.b_2(format)
        )
    }

    /**
     * Takes only the inset types selected by mask 519 and passes them to the callback. The
     * original insets are returned unchanged, so nothing is consumed.
     */
    override fun d(view: View, insets: androidx.core.view.d_2): androidx.core.view.d_2 {
        val target = first as View
        val callback = second as InsetsCallback
        val requestedInsets = insets.a.g(519)
        // Only the first insets dispatch is handled
        ViewCompat.setOnApplyWindowInsetsListener(target, null)
        callback.invoke(requestedInsets)
        return insets
    }

    override fun e(completer: x2.b_2.a_2<Any?>): Any? {
        val executor = first as Executor
        val block = second as Function0<*>
        // The flag is shared by the cancel listener and the runnable that does the work. Setting
        // it through a cancelled future lets the runnable see the cancellation.
        val cancelled = AtomicBoolean(false)
        val cancelListener = FlagRunnable(cancelled, 1)
        val directExecutor = p8.i_2.INSTANCE
        val future = completer.c
        // The listener is attached before the work is submitted, and only when the completer
        // exposes a future.
        if (future != null) {
            future.addListener(cancelListener, directExecutor)
        }
        executor.execute(CompleterRunnable(cancelled, completer, block))
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        // Kind 8 hands the whole event list to `uploader.c` in one call.
        when (kind) {
            8 -> {
                val uploader = first as sc.g_2
                val events = second as Iterable<tc.j_2>
                uploader.c.e(events)
                return null
            }
            else -> {
                val uploader = first as sc.g_2
                // Any other kind expects a map from String keys to Int values. Each entry is
                // reported with INVALID_PAYLOD, value first and key second. An empty map reports
                // nothing.
                for (entry in (second as HashMap<*, *>).entries) {
                    uploader.i.c(entry.value as Int, pc.c_2.b_2.INVALID_PAYLOD, entry.key as String?)
                }
                return null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun f(trackGroup: k0_2, formatSupports: IntArray, rendererIndex: Int): t0_2<Nothing> {
        val parameters = first as x5.d_2.e_2
        when (kind) {
            // Kind 17 first finds a pixel cap from the viewport, then marks each track by whether
            // it fits under that cap.
            17 -> {
                val adaptationSupports = second as IntArray
                val adaptationSupport = adaptationSupports[rendererIndex]
                val viewportWidth = parameters.i
                val viewportHeight = parameters.j
                val orientationMayChange = parameters.k
                // Smallest pixel count among formats that still cover the viewport-fitted size (within 2%)
                var maxPixels: Int
                // When either viewport side is Int.MAX_VALUE, the cap stays Int.MAX_VALUE and
                // every track counts as within the viewport.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    maxPixels = Int.MAX_VALUE
                    for (i in 0 until trackGroup.a) {
                        val format = trackGroup.d[i]
                        val width = format.s
                        val height = format.t
                        if (width > 0 && height > 0) {
                            val boundHeight: Int
                            val boundWidth: Int
                            // When the orientation may change and the format's orientation differs
                            // from the viewport's, the bounds are swapped. Example: a 720x1280
                            // format against a 1920x1080 viewport is fitted to width 1080 and
                            // height 1920.
                            if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                boundHeight = viewportWidth
                                boundWidth = viewportHeight
                            } else {
                                boundWidth = viewportWidth
                                boundHeight = viewportHeight
                            }
                            val scaledWidth = width * boundHeight
                            val scaledHeight = height * boundWidth
                            val point: Point
                            if (scaledWidth >= scaledHeight) {
                                point = Point(boundWidth, d5.c0_2.g(scaledHeight, width))
                            } else {
                                point = Point(d5.c0_2.g(scaledWidth, height), boundHeight)
                            }
                            val formatWidth = format.s
                            val pixelCount = formatWidth * height
                            // The 2% tolerance truncates the result. A point width of 1920 gives
                            // (1920 × 0.98).toInt() = 1881, so the format must be at least 1881
                            // wide. Among the formats that pass, the smallest pixel count becomes
                            // the cap.
                            if (formatWidth >= (point.x * 0.98f).toInt() && height >= (point.y * 0.98f).toInt() && pixelCount < maxPixels) {
                                maxPixels = pixelCount
                            }
                        }
                    }
                } else {
                    maxPixels = Int.MAX_VALUE
                }
                val builder = le.w_2.a_2<Any?>()
                for (i in 0 until trackGroup.a) {
                    val format = trackGroup.d[i]
                    val width = format.s
                    val pixelCount: Int
                    // A format with an unknown side (-1) gets pixel count -1. Such a format is
                    // within the viewport only when no cap was found.
                    if (width != -1 && format.t != -1) {
                        pixelCount = width * format.t
                    } else {
                        pixelCount = -1
                    }
                    // If no format passed the 2% test, `maxPixels` is still Int.MAX_VALUE, so
                    // every track is marked as within the viewport.
                    val withinViewport = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
                    builder.g(x5.d_2.j_2(rendererIndex, trackGroup, i, parameters, formatSupports[i], adaptationSupport, withinViewport))
                }
                return builder.h() as t0_2<Nothing>
            }
            else -> {
                // Any other kind builds one entry per track, all sharing the same optional
                // language string.
                val selectedLanguage = second as String?
                val builder = le.w_2.a_2<Any?>()
                for (i in 0 until trackGroup.a) {
                    builder.g(x5.d_2.h_2(rendererIndex, trackGroup, i, parameters, formatSupports[i], selectedLanguage))
                }
                return builder.h() as t0_2<Nothing>
            }
        }
    }

    override fun g(o1: Any?, flags: a5.r_2) {
        val collector = first as k5.e_2
        val player = second as e0_2
        (o1 as k5.b_2).d(player, k5.b_2.b_3(flags, collector.w))
    }

    override fun h(container: cf.w_2): Any? {
        val sectionName = first as String
        val component = second as cf.b_2
        try {
            // The `finally` block ends the section even when `h` throws, so every begin on this
            // thread is matched by an end.
            Trace.beginSection(sectionName)
            return component.f.h(container)
        } finally {
            Trace.endSection()
        }
    }

    override fun i(provider: tg.b_2<Any?>) {
        val executor = first as ExecutorService
        val listener = second as v0_2.a_2
        (provider.get() as bf.b_2).b(uf.c_2(executor, listener))
    }

    override fun invoke(o1: Any?) {
        val eventTime = first as k5.b_2.a_2
        val loadData = second as t5.s_2
        (o1 as k5.b_2).c(eventTime, loadData)
    }

    override fun j() {
        val appSettings = first as com.facebook.internal.o_2?
        if (!lb.a_2.b(sa.b_2::class.java)) {
            try {
                val appId = second as String
                var setupEnabled = false
                // Null app settings mean the feature is off. `setupEnabled` stays false if its
                // guarded block is skipped or throws.
                val eventsEnabled = appSettings != null && appSettings.h
                if (!lb.a_2.b(com.facebook.r_2::class.java)) {
                    try {
                        com.facebook.r_2.a.e()
                        setupEnabled = com.facebook.r_2.h.a()
                    } catch (e: Throwable) {
                        lb.a_2.a(com.facebook.r_2::class.java, e)
                    }
                }
                if (eventsEnabled && setupEnabled) {
                    val codelessManager = sa.b_2.a
                    if (!lb.a_2.b(codelessManager)) {
                        try {
                            // The static flag is set before the task is queued, so later calls in
                            // the same process skip queuing it again.
                            if (!sa.b_2.h) {
                                sa.b_2.h = true
                                com.facebook.g_2.c().execute(com.facebook.appevents.v_2(appId, 1))
                            }
                        } catch (e: Throwable) {
                            lb.a_2.a(codelessManager, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                lb.a_2.a(sa.b_2::class.java, e)
            }
        }
    }

    override fun onCancel() {
        val task = first as CancelableTask
        val onCancelled = second as androidx.fragment.app.m_2
        // The task is cancelled before the follow-up runs.
        task.cancel()
        onCancelled.run()
    }

    override fun onComplete(task: Task<Any?>) {
        val handler: dc.b_2 = first as wb.a_2
        val email = second as String?
        if (task.isSuccessful) {
            handler.d(tb.h_2.c(tb.j_2.b_2(task.result as String?, email).a()))
            return
        }
        handler.d(tb.h_2.a(task.exception))
    }

    override fun onFailure(e: Exception) {
        val signInHandler = first as ub.l_2
        val credential = second as Credential
        // The stored credential is deleted only for these two exception types, but
        // `signInHandler.i()` runs for every failure.
        if (e is af.p_2 || e is af.o_2) {
            zb.c_2.a(signInHandler.a()).delete(credential)
        }
        signInHandler.i()
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            7 -> {
                val activity = first as KickoffActivity
                val bundle = second as Bundle?
                if (bundle == null) {
                    val signInHandler = activity.x
                    // A non-empty `z` value sends a result built for EmailLinkCatcherActivity with
                    // code 106. The credential lookup below is then skipped.
                    if (!TextUtils.isEmpty((signInHandler.c as tb.c_2).z)) {
                        signInHandler.d(tb.h_2.a(tb.d_2(vb.c_2.y(signInHandler.a(), EmailLinkCatcherActivity::class.java, signInHandler.c), 106)))
                    } else {
                        val pendingState: n0_2 = signInHandler.f.t.a
                        // A pending result is only reused within one hour
                        val pendingTask = if (DefaultClock.getInstance().currentTimeMillis() - pendingState.c < 3600000L) {
                            pendingState.a
                        } else {
                            null
                        }
                        // A pending task that is still fresh is reused, and the same handler type
                        // listens for both its success and its failure.
                        if (pendingTask != null) {
                            pendingTask.addOnSuccessListener(ub.k_2(signInHandler)).addOnFailureListener(ub.k_2(signInHandler))
                        } else {
                            val passwordSupported: Boolean
                            // Password login counts as supported only if a "password" entry exists
                            // in the provider list. Account types are collected only for
                            // "google.com" entries.
                            if (ac.i_2.c("password", (signInHandler.c as tb.c_2).t) != null) {
                                passwordSupported = true
                            } else {
                                passwordSupported = false
                            }
                            val accountTypes = ArrayList<String>()
                            for (idpConfig in (signInHandler.c as tb.c_2).t) {
                                val providerId = idpConfig.n
                                if (providerId == "google.com") {
                                    accountTypes.add(ac.i_2.e(providerId))
                                }
                            }
                            val hasCredentialTypes = passwordSupported || accountTypes.size > 0
                            // Example: with `B` set and only a "google.com" provider,
                            // passwordSupported is false but one account type exists. A progress
                            // result is emitted first, then the credential request is sent.
                            if ((signInHandler.c as tb.c_2).B && hasCredentialTypes) {
                                signInHandler.d(tb.h_2.b())
                                zb.c_2.a(signInHandler.a())
                                    .request(CredentialRequest.Builder().setPasswordLoginSupported(passwordSupported)
                                        .setAccountTypes(*accountTypes.toTypedArray()).build())
                                    .addOnCompleteListener(ub.k_2(signInHandler))
                            } else {
                                // This runs when `B` is off or no credential type applies, so no
                                // credential request is made.
                                signInHandler.i()
                            }
                        }
                    }
                }
                return
            }
            12 -> {
                // Kind 12 passes `true` as the last argument, together with values taken from the
                // captured response and the auth result.
                val handler: ub.g_2 = first as ub.e_2
                val response = second as h0_2
                val authResult = result as af.g_2
                handler.h(response.a(), authResult.B(), authResult.getCredential(), true)
                return
            }
            else -> {
                (first as ub.l_2).f(second as sb.h_2?, result as af.g_2?)
                return
            }
        }
    }
}
