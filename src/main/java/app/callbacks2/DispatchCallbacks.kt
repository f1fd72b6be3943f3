/*
 * Implements several callback interfaces in one class bound to a target object, and each method
 * casts that target to the one type it needs. That type is a Class for instance creation, an
 * EpisodePageAdapter for tab labels, a VodVideoActivity for the activity result, a BillingClient
 * for purchase queries, a RefreshLayout for refresh, a function for success callbacks and a
 * FirebaseAuth for the continuation. A target of the wrong type fails with a ClassCastException
 * when the method is called. Only onSuccess reads kind, and it invokes the target the same way for
 * every value.
 */
package app.callbacks2

import android.app.Activity
import androidx.activity.result.ActivityResult as ResultPayload
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.guide.DailyGuide
import app.guide.DailyGuideView
import app.guide.GuideShowListener
import app.popup.DismissDialogAction
import app.popup.PopupContainer
import app.shortvideo.RefreshLayout
import app.shortvideo.ResumeTask
import app.shortvideo.ShortVideoPagerView
import app.shortvideo.VodActivityCallback
import app.shortvideo.VodViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.cydetro.movie.room.EpisodeRecord as Episode
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import app.ui2.EpisodePageAdapter
import app.ui2.FunctionObserver
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import paywall.PaywallManager
import paywall.PurchaseState

/**
 * Shared callback implementation bound to a [target]; [kind] selects the behavior each callback method performs.
 */
class DispatchCallbacks(
    val target: Any?,
    val kind: Int,
) : OnSuccessListener<Any?>,
    TabLayoutMediator.TabConfigurationStrategy,
    SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<ResultPayload>,
    PurchasesResponseListener,
    Continuation<Any?, Any?>,
    ObjectConstructor<Any?> {

    /**
     * Creates an instance without running any constructor. Any exception from the allocator is
     * wrapped in a RuntimeException that names the class and lists possible remedies.
     */
    override fun construct(): Any? = (target as Class<*>).run {
        try {
            UnsafeAllocator.INSTANCE.newInstance(this)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of $this." +
                    " Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                e
            )
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val source = (target as EpisodePageAdapter).records
        // Each tab covers a page of 50 episodes.
        val first = 50 * position
        // The last page is cut at the list size. With 120 records, position 2 gives first 100 and
        // end 120, so the label spans records 100 to 119. A position whose first index is at or
        // past the size throws.
        val end = if (first + 50 > source.size) source.size else first + 50

        // Labels show each record's serialNo rather than its list index.
        tab.text = "${(source[first] as Episode).serialNo} - ${(source[end - 1] as Episode).serialNo}"
    }

    override fun onActivityResult(t: ResultPayload) {
        val activity = target as VodVideoActivity
        val result = t as ResultPayload

        // A successful result keeps observing profile updates for the activity and resumes
        // playback unless the current episode is already unlocked.
        if (result.resultCode == Activity.RESULT_OK) {
            PaywallManager.profileLiveData.observe(
                activity,
                FunctionObserver(VodActivityCallback(activity, 3))
            )
            // For an unlocked episode the one-time resume skip flag is cleared and no resume task
            // is started.
            if (VodViewModel.isUnlocked(activity.currentEpisode())) {
                ShortVideoPagerView.skipResumeOnce = false
                return
            }
            activity.lifecycleScope.launch(block = ResumeTask(activity, null))
            return
        }

        // The guide is shown at most twice per day.
        val lastDay = MMKV.defaultMMKV().getString("daily_guide_day", "")
        // The day key is an English-locale yyyy-MM-dd string, and any change of day resets the
        // stored counter to 0.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        if (today != lastDay) {
            MMKV.defaultMMKV().putString("daily_guide_day", today)
            MMKV.defaultMMKV().putInt("daily_guide_count", 0)
        }
        // This method only reads the counter. It shows the guide when the count is below two and
        // no guide is already visible.
        if (MMKV.defaultMMKV().getInt("daily_guide_count", 0) < 2 && !DailyGuide.isShowing) {
            val popup = PopupContainer(activity)
            popup.setCustomView(DailyGuideView(activity))
            val dialog = AlertDialog.Builder(activity).setView(popup).create()
            popup.setDismissCallback(DismissDialogAction(dialog))
            dialog.setOnShowListener(GuideShowListener(0))
            // Not cancelable, so the back button and touches outside the dialog do not close it.
            dialog.setCancelable(false)
            // Here -2 is WRAP_CONTENT for both width and height; zero elevation removes the window
            // shadow.
            dialog.window?.setLayout(-2, -2)
            dialog.window?.decorView?.elevation = 0.0f
            dialog.show()
        }
    }

    override fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>) = (target as BillingClient).let {
        // Only the first purchase in the list is considered.
        val purchase = list.getOrNull(0)

        // An OK response with at least one purchase marks the user as purchased; any other
        // response code or an empty list clears the flag.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            PurchaseState.setHasPurchase(true)
            val purchase0 = list.getOrNull(0)
            val liveData = PurchaseState.purchase
            val current = liveData.value

            // The live data is set only when the purchase token changes, so observers are not
            // notified again for the same purchase.
            if (current?.purchaseToken != purchase0?.purchaseToken) {
                liveData.value = purchase0
            }
        } else {
            PurchaseState.setHasPurchase(false)
        }

        // The connection is ended after either outcome, but only while the client still reports
        // ready.
        if (it.isReady) it.endConnection()
    }

    override fun onRefresh() {
        (target as RefreshLayout).run {
            // Forwards the swipe to the layout's own listener; when none is set, the refresh does
            // nothing.
            refreshListener?.onRefresh()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any?) {
        // Every kind, listed or not, casts target to a one-argument function and passes the
        // success value to it.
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

    override fun then(task: Task<Any?>): Any? = (target as FirebaseAuth).run {
        // Reading task.result first rethrows the task's failure, so sign-out runs only after a
        // successful task; the continuation always yields null.
        task.result
        signOut()

        null
    }
}
