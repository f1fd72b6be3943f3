package app.callbacks2

import analyticsplugin.AnalyticsPlugin
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.auth.RecaptchaTokenProvider
import app.auth.ResultPayload
import app.guide.DailyGuide
import app.guide.DailyGuideView
import app.guide.GuideDismissAction
import app.guide.GuideShowListener
import app.popup.PopupContainer
import app.shortvideo.RefreshLayout
import app.shortvideo.ResumeTask
import app.shortvideo.ShortVideoPagerView
import app.shortvideo.VodActivityCallback
import app.shortvideo.VodViewModel
import authui.AuthService
import authui.ErrorIntents
import authui.Outcome
import authui.SignInFailure
import authui.SignInHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.firebase.ui.auth.KickoffActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydetro.movie.room.Episode
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import components.ComponentHook
import contentreceive.ReceivedContent
import coroutines.launch
import deferred.DeferredValue
import deferred.ValueProvider
import app.ui2.EpisodePageAdapter
import eventstore.EventStore
import eventstore.StoreCleaner
import eventstore.StoreLoader
import executors.ExecutorsModule
import formats.MediaFormatInfo
import inputcontent.CommitListener
import inputcontent.CommittedContent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import media.SourcePipeline
import mediacodec.CodecInfo
import mediacodec.CodecSelector
import nativeplugin.NativePlugin
import paywall.PaywallManager
import paywall.PurchaseState
import pluginslots.AnalyticsSlot
import pluginslots.NativeSlot
import scheduling.Uploader
import scheduling.WorkInitializer
import sqlite.OpenHelper
import sqliteframework.FrameworkFactory
import swipe.SwipeLayout
import synchronization.SyncGuard
import tracking.TrackRegistry
import tracking.TrackUpdate
import widget.ContentEditText

/**
 * Shared callback implementation bound to a [target]; [kind] selects the behavior each callback method performs.
 */
class DispatchCallbacks(
    val target: Any?,
    val kind: Int,
) : LayoutBlock,
    OnSuccessListener<Any?>,
    TabLayoutMediator.TabConfigurationStrategy,
    CodecSelector.Scorer,
    OpenHelper.Factory,
    SwipeLayout.RefreshListener,
    RecaptchaTokenProvider.Callback,
    Continuation<Any?, Any?>,
    OnFailureListener,
    SyncGuard.Section,
    CommitListener,
    SourcePipeline.Callback,
    EventStore.Query,
    PurchasesResponseListener,
    DeferredValue.Handler,
    ComponentHook {
    /**
     * This sets kind 26 with the executor as target; config is not stored.
     */
    constructor(executor: ExecutorService, config: ExecutorsModule.Config) : this(executor, 26)

    /**
     * target must be a Context. Name and callback are copied; data loss is allowed, and the
     * no-backup directory is used.
     */
    override fun createHelper(configuration: OpenHelper.Configuration): OpenHelper = (target as Context).let {
        val builder = OpenHelper.Configuration.Builder(it)
        builder.name = configuration.name
        builder.callback = configuration.callback
        builder.noBackupDirectory = true
        builder.allowDataLoss = true
        FrameworkFactory().createHelper(builder.build())
    }

    override fun apply(t: Any?): Any? =
        when (kind) {
            // Kind 21 clears dropped-event rows first, then stamps the upload time from the
            // store's clock, all on the given database. It returns null.
            21 -> {
                val store = target as EventStore
                t as SQLiteDatabase
                t.compileStatement("DELETE FROM log_event_dropped").execute()
                t.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.clock.time}")
                    .execute()
                null
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val hashMap = target as HashMap<Long, MutableSet<EventStore.Metadata>>
                t as Cursor

                // Reads from the cursor's current position to its end; the cursor is not closed
                // here.
                while (t.moveToNext()) {
                    val l = t.getLong(0)
                    hashMap.getOrPut(l) { hashSetOf() }.add(EventStore.Metadata(t.getString(1), t.getString(2)))
                }

                null
            }
            else -> {
                target as TrackRegistry
                t as TrackUpdate
            }
        }

    override fun create(): Any? = (target as Class<*>).run {
        try {
            // A failed reflective allocation is rethrown as a RuntimeException naming the class.
            InstanceAllocator.instance.newInstance(this)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of $this." +
                    " Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                e
            )
        }
    }

    /**
     * Returns true only when the view consumed all of the content, which performReceiveContent
     * signals by returning null.
     */
    fun receiveContent(content: CommittedContent, i: Int, bundle: Bundle?): Boolean {
        val view = target as ContentEditText
        var extras = bundle
        // Bit 1 asks for read permission on the committed content before it is handed over.
        if (Build.VERSION.SDK_INT >= 25 && (i and 1) != 0) {
            try {
                content.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // When the permission request fails, the content is never handed to the view.
                return false
            }

            val parcelable = content.impl.unwrap() as Parcelable
            // Copies the caller's bundle so the extra is not written into it.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }

        val impl = content.impl
        val data = ClipData(impl.description, ClipData.Item(impl.contentUri()))
        val builder = ReceivedContent.Builder(data, 2)
        val uri = impl.linkUri()
        val builderImpl = builder.impl
        builderImpl.setLinkUri(uri)
        builderImpl.setExtras(extras)
        return ViewCompat.performReceiveContent(view, builderImpl.build()) == null
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val source = (target as EpisodePageAdapter).source
        // Each tab covers a page of 50 episodes.
        val i1 = 50 * position
        // The last tab is clamped to the list size. With 120 episodes, position 2 covers indices
        // 100 to 119.
        val i2 = if (i1 + 50 > source.size) source.size else i1 + 50

        tab.text = "${(source[i1] as Episode).serialNo} - ${(source[i2 - 1] as Episode).serialNo}"
    }

    /**
     * Kind 15 cleans the store, 16 loads it and 17 resets the uploader counter. Any other kind
     * schedules every stored context with attempt 1.
     */
    override fun execute(): Any? =
        when (kind) {
            15 -> (target as StoreCleaner).clean()
            16 -> (target as StoreLoader).load()
            17 -> {
                (target as Uploader).counter.reset()
                null
            }
            else -> {
                (target as WorkInitializer).run { for (context in store.loadContexts()) scheduler.schedule(context, 1) }
                null
            }
        }

    override fun getScore(codec: Any?): Int {
        val format = target as MediaFormatInfo
        val info = codec as CodecInfo
        // A codec must match the sample MIME type or its alternative. Even then it scores 1 only
        // if it supports the format.
        if (info.mimeType != format.sampleMimeType && info.mimeType != CodecSelector.alternativeMimeType(format)) {
            return 0
        } else if (info.supportsFormat(format, false)) {
            return 1
        }

        return 0
    }

    /**
     * Kind 25 and the default store the plugin in their slot, while kind 26 starts it without
     * storing.
     */
    override fun onReady(provider: ValueProvider) {
        when (kind) {
            25 -> (target as AnalyticsSlot).run { current.set(provider.get() as AnalyticsPlugin) }
            26 -> (provider.get() as AnalyticsPlugin).start()
            else -> (target as NativeSlot).run { current.set(provider.get() as NativePlugin) }
        }
    }

    override fun onActivityResult(t: Any?) {
        val activity = target as VodVideoActivity
        val result = t as ResultPayload

        // On success, an already unlocked episode just clears the purchase wait. Otherwise
        // playback resumes in the activity's lifecycle scope.
        if (result.resultCode == Activity.RESULT_OK) {
            PaywallManager.profileData.observe(
                activity,
                VodVideoActivity.FunctionObserver(VodActivityCallback(activity, 3))
            )
            if (VodViewModel.isUnlocked(activity.currentEpisode())) {
                ShortVideoPagerView.awaitingPurchase = false
                return
            }
            activity.lifecycleScope.launch(block = ResumeTask(activity, null))
            return
        }

        // The guide is shown at most twice per day.
        val lastDay = MMKV.defaultMMKV().getString("daily_guide_day", "")
        // The English locale keeps the stored day string the same on every device locale. A new
        // day resets the count.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        if (today != lastDay) {
            MMKV.defaultMMKV().putString("daily_guide_day", today)
            MMKV.defaultMMKV().putInt("daily_guide_count", 0)
        }
        // The guide is also skipped while one is already showing.
        if (MMKV.defaultMMKV().getInt("daily_guide_count", 0) < 2 && !DailyGuide.isShowing) {
            val popup = PopupContainer(activity)
            popup.setCustomView(DailyGuideView(activity))
            val dialog = AlertDialog.Builder(activity).setView(popup).create()
            popup.setDismissCallback(GuideDismissAction(dialog, 0))
            dialog.setOnShowListener(GuideShowListener(0))
            // Not cancelable, so the dialog closes only through the popup's dismiss action.
            dialog.setCancelable(false)
            // -2 is WRAP_CONTENT for both width and height.
            dialog.window?.setLayout(-2, -2)
            dialog.window?.decorView?.elevation = 0.0f
            dialog.show()
        }
    }

    /**
     * Kind 14 finishes the kickoff activity as cancelled with an error intent. Any other kind
     * reports the failure as the handler's outcome.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            14 -> (target as KickoffActivity).run {
                finishWithResult(
                    Activity.RESULT_CANCELED, ErrorIntents.forException(
                        SignInFailure(2, e)
                    )
                )
            }
            else -> (target as SignInHandler).run {
                setResult(Outcome.forFailure(e))
            }
        }
    }

    override fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>) = (target as BillingClient).let {
        // Only the first purchase in the list is considered.
        val purchase = list.getOrNull(0)

        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            PurchaseState.setHasPurchase(true)
            val purchase0 = list.getOrNull(0)
            val liveData = PurchaseState.purchase
            val current = liveData.value

            // The live data is updated only when the purchase token changes, so observers are not
            // notified again for the same purchase.
            if (current?.purchaseToken != purchase0?.purchaseToken) {
                liveData.j(purchase0)
            }
        } else {
            PurchaseState.setHasPurchase(false)
        }

        // The connection is ended after every response, whether or not a purchase was found.
        if (it.isReady) it.endConnection()
    }

    override fun onRefresh() {
        (target as RefreshLayout).run {
            refreshListener?.onRefresh()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any?) {
        when (kind) {
            1 -> (target as (Any?) -> Unit).invoke(t)
            2 -> (target as (Any?) -> Unit).invoke(t)
            3 -> (target as (Any?) -> Unit).invoke(t)
            4 -> (target as (Any?) -> Unit).invoke(t)
            5 -> (target as (Any?) -> Unit).invoke(t)
            11 -> (target as (Any?) -> Unit).invoke(t)
            12 -> (target as (Any?) -> Unit).invoke(t)
            else -> (target as (Any?) -> Unit).invoke(t)
        }
    }

    override fun then(task: Task<Any?>): Any? = (target as AuthService).run {
        // Reading the result rethrows a task failure, so the session is cleared only after
        // success.
        task.result
        session.clear()

        null
    }
}
