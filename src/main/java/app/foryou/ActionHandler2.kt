/*
 * Dispatches one callback type over many unrelated jobs: styling a view, click handlers that open
 * video screens and log analytics, handling Firebase snapshots, and running prepared statements on
 * a SQLite connection. Each instance fixes an integer kind and two captured values at
 * construction, and invoke picks the branch for that kind. That branch casts the captured values
 * and the call argument to the types it needs. Inside invoke the captured values are read under
 * swapped local names, so a branch's extra is the target field and its target is the extra field.
 * Kinds with no branch do nothing and return Unit.
 */
package app.foryou

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.viewModelScope

import androidx.sqlite.SQLiteConnection
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.cydetro.movie.R
import com.google.firebase.database.DataSnapshot
import com.cydetro.common.ToastUtils
import com.cydetro.movie.MainActivity
import com.cydetro.movie.daily.DailyCheckActivity
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.EpisodeRecordDao_Impl
import com.cydetro.movie.room.TransactionRecord
import com.cydetro.movie.room.TransactionRecordDao_Impl
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import app.ui.setRoundBackground
import app.ui.setOnClick
import app.ui.DimenUtils



import app.ui.layout.ViewInitializer
import app.ui.layout.InfoBlockView
import app.ui.LayoutHelper
import app.ui.applyMarginInsets
import app.ui.getColorCompat
import app.discover.DiscoverManager
import app.discover.RankingTab

import app.shortvideo.BounceReporter
import app.shortvideo.UpdateStarCountSuspend
import app.shortvideo.VodViewModel

import app.episode.Drama
import app.episode.DramaRecordAdapter
import app.popup.DismissibleView
import app.ui2.OverlayCardView
import app.ui2.SerialProgressView

import analytics2.AnalyticsLogger
import analytics2.LogUploader
import ranking.RankingItemView2
import ranking.RankingPosterView
import ranking.NewReleaseItemView
import ranking.RankingItemView

import paywall.logIapEvent
import paywall.EventLevel
import scenario.PaywallScenario

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Runs one of several view setup, click, sync and database callbacks, chosen by [kind].
 */
class ActionHandler2 : Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke; a value with no matching branch makes invoke a no-op.
     */
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val extra: Any?

    constructor(kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    /**
     * Stores the context in the extra field and the group in target, so invoke sees the context as
     * its local target and the group as its local extra.
     */
    constructor(group: ViewGroup, kind: Int, context: Context) {
        this.kind = kind
        this.extra = context
        this.target = group
    }

    override fun invoke(arg: Any?): Any? {
        // The locals swap the field names: local target is the extra field and local extra is the
        // target field. With the three-argument constructor, the second argument becomes each
        // branch's extra and the third becomes its target.
        val target = this.extra
        val extra = this.target

        // Every branch casts the stored fields and arg to the types its kind expects, so a
        // mismatched combination throws ClassCastException. Most branches return Unit; 9 and 16
        // return their call's result.


        return when (kind) {
            0 -> {
                DramaSeekLayout.bindEpisode(extra as DramaSeekLayout, target as Context, arg as EpisodeRecord)
            }
            1 -> {
                extra as InfoBlockView
                target as Context
                arg as TextView
                // Left and right margins use 48 screen-scaled units and the top uses 100, while
                // the bottom margin comes from the InfoBlockView.
                val margin = 48
                LayoutHelper.setMargins(
                    arg,
                    DimenUtils.getScreenX(margin),
                    DimenUtils.getScreenX(100),
                    DimenUtils.getScreenX(margin),
                    extra.margin
                )
                arg.setTextColor(Color.WHITE)
                arg.textSize = 18.0f
                arg.setText(R.string.start_watching)
                arg.gravity = Gravity.CENTER
                LayoutHelper.setTextWeight(arg, 600)
                arg.setRoundBackground(
                    DimenUtils.getScreenXFloat(26),
                    fillColor = getColorCompat(R.color.brand_accent, arg)
                )
                applyMarginInsets(7, arg)
                // Tapping the styled button runs a ViewInitializer of kind 2 bound to the same
                // context.
                arg.setOnClick(ViewInitializer(target, 2))
                Unit
            }
            2 -> {
                extra as RankingPosterView
                target as Context
                arg as View
                // A poster with no bound item ignores the click. The logged value is the 1-based
                // position and the drama id, so position 0 for drama 57 gives 1#57.
                val item = extra.item ?: return Unit
                val episodeRecord = item.drama
                VodVideoActivity.start(target, episodeRecord)
                AnalyticsLogger.logEvent(
                    event = "homepage_banner_click",
                    value = "${item.position + 1}#${episodeRecord.id}",
                    dramaId = episodeRecord.id
                )
                Unit
            }
            3 -> {
                extra as RankingItemView
                target as Context
                arg as View
                val item = extra.item ?: return Unit
                // The event name is the ranking tab key with _click appended, and the value uses
                // the same 1-based position#id form as the banner click.
                val event = item.type.key + "_click"
                val position = item.position + 1
                val drama = item.drama
                val value = "$position#${drama?.id}"
                AnalyticsLogger.logEvent(event = event, value = value)
                VodVideoActivity.start(target, item.drama)
                Unit
            }
            4 -> {
                extra as NewReleaseItemView
                target as Context
                arg as View
                val item = extra.item ?: return Unit
                val tab = item.type
                val d = item.drama
                val event = tab.key + "_click"
                val value = "${item.position + 1}#${d.id}"
                AnalyticsLogger.logEvent(event = event, value = value)
                // The item is reported to DiscoverManager before navigating. The MUST_WATCH tab
                // then opens the player by drama id with a from_must_watch flag, and every other
                // tab goes through VodVideoActivity.start.
                DiscoverManager.dispatchMustWatch(EventType.CLICK, item)
                if (tab == RankingTab.MUST_WATCH) {
                    val intent = Intent(target, VodVideoActivity::class.java)
                    intent.putExtra("dramaId", d.id)
                    intent.putExtra("from_must_watch", true)
                    target.startActivity(intent)
                } else {
                    VodVideoActivity.start(target, d)
                }
                Unit
            }
            6 -> {
                extra as RankingItemView2
                target as Context
                arg as View
                // Follows the same flow as kind 3, but for RankingItemView2.
                val item = extra.item ?: return Unit
                val event = item.type.key + "_click"
                val position = item.position + 1
                val drama = item.drama
                val value = "$position#${drama?.id}"
                AnalyticsLogger.logEvent(
                    event = event,
                    value = value
                )
                VodVideoActivity.start(target, item.drama)
                Unit
            }
            9 -> {
                extra as Ref.BooleanRef
                // Returns false exactly once, on the first call whose arg equals the captured
                // value, and that call sets the flag. Every later call and every non-matching call
                // returns true, so values A then A give false then true.
                if (!extra.element && arg == target) {
                    extra.element = true
                    false
                } else {
                    true
                }
            }
            10 -> {
                extra as EpisodeRecord
                target as VodViewModel
                arg as List<TransactionRecord>
                // Marks the episode unlocked before totalling the transactions that paid for it.
                extra.unlock = 1
                var coin = 0
                var star = 0
                // Type 2 records add to the coin total and type 4 records add to the star total.
                // Both use absolute values, so negative debits count as positive, and other types
                // are ignored. A type 2 record of -30 plus a type 4 record of -5 give a value
                // ending in #30#5.
                arg.forEach { r ->
                    if (r.type == 2) {
                        coin += abs(r.coin)
                    } else if (r.type == 4) {
                        star += abs(r.coin)
                    }
                }
                val event = "iap_video_unlock"
                val value = "${extra.dramaId}#${extra.id}#$coin#$star"
                AnalyticsLogger.logEvent(
                    event = event,
                    value = value,
                    dramaId = extra.dramaId,
                    vid = extra.id
                )
                // When the view model has a pending sync, a second event is logged for the
                // back-then-unlock path, tagged with the last back type.
                if (target.pendingSync) {
                    val backEvent = "video_view_back_more_iapunlock"
                    val backValue = "${extra.dramaId}#${extra.id}"
                    AnalyticsLogger.logEvent(
                        event = backEvent,
                        value = backValue,
                        params = mapOf("type2" to BounceReporter.lastBackType)
                    )
                }
                LogUploader.requestUploadLog()
                Unit
            }
            11 -> {
                extra as LifecycleCoroutineScope
                target as () -> Unit
                arg as DataSnapshot
                val records = ArrayList<TransactionRecord>()
                val ids = ArrayList<String>()
                // Each child is decoded with DramaRecordAdapter, and children that throw or decode
                // to null are skipped. An id is collected only when the episode id, after
                // normalising with episodeIdCompat, is present.
                for (bundle in arg.children) {
                    var value: Any? = null
                    try {
                        value = bundle.getValue(DramaRecordAdapter())
                    } catch (e: Exception) {
                        // entries that cannot be read are skipped
                    }
                    val item = value as TransactionRecord? ?: continue
                    item.episodeId = item.episodeIdCompat()
                    records.add(item)
                    item.episodeId?.let { ids.add(it) }

                }
                // The save runs on the IO dispatcher in the given scope. Because launch returns at
                // once, the callback below can run before the records are stored.
                extra.launch(Dispatchers.IO) {
                    CheckInRecordStore.saveTransactions(records, ids)
                }
                target.invoke()
                Unit
            }
            12 -> {
                extra as String?
                target as String
                arg as SQLiteConnection
                val s = arg.prepare("update drama_record set info = ? where id = ?")
                // A null info is written as SQL NULL. The finally block closes the statement even
                // when binding or step throws.
                try {
                    if (extra == null) {
                        s.bindNull(1)
                    } else {
                        s.bindText(1, extra)
                    }
                    s.bindText(2, target)
                    s.step()
                } finally {
                    s.close()
                }
                Unit
            }
            13 -> {
                extra as Long?
                target as String
                arg as SQLiteConnection
                // Uses the same pattern as kind 12 for the version column, with a null Long stored
                // as NULL.
                val stmt = arg.prepare("update drama_record set version = ? where id = ?")
                try {
                    if (extra == null) {
                        stmt.bindNull(1)
                    } else {
                        stmt.bindLong(1, extra)
                    }
                    stmt.bindText(2, target)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
            14 -> {
                extra as EpisodeRecordDao_Impl
                target as ArrayList<EpisodeRecord>
                arg as SQLiteConnection
                extra.insertAdapter.insert(arg, target)
                Unit
            }
            15 -> {
                extra as String
                target as List<String>
                arg as SQLiteConnection
                val statement = arg.prepare(extra)
                try {
                    // SQLite parameters are 1-based, so the id at list index 0 binds to parameter
                    // 1. The SQL passed in needs one placeholder per id in the list.
                    for ((index, id) in target.withIndex()) {
                        statement.bindText(index + 1, id)
                    }
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            16 -> {
                extra as TransactionRecordDao_Impl
                target as TransactionRecord
                arg as SQLiteConnection
                // The row id returned by this insert becomes the branch's result, unlike the Unit
                // returned by the list insert in kind 17.
                extra.insertAdapter.insertAndReturnId(arg, target)
            }
            17 -> {
                extra as TransactionRecordDao_Impl
                target as List<TransactionRecord>
                arg as SQLiteConnection
                extra.insertAdapter.insert(arg, target)
                Unit
            }
            19 -> {
                extra as SerialProgressView
                target as Context
                arg as View
                // A progress view with no record ignores the click.
                VodVideoActivity.startEpisode(target, extra.record ?: return Unit)
                Unit
            }
            20 -> {
                extra as Ref.ObjectRef<*>
                target as MainActivity
                arg as Boolean
                // The ref must already hold a PaywallScenario. The close is logged at CLOSE level
                // before the activity is told the paywall closed.
                val scenario = extra.element as PaywallScenario
                logIapEvent(scenario, EventLevel.CLOSE)
                target.onPaywallClosed()
                Unit
            }
            23 -> {
                extra as OverlayCardView
                target as Context
                arg as View
                val dismissCallback =
                    extra.record ?: return Unit

                // indexOfLast gives -1 when no episode is unlocked, and a null list gives 0, so
                // the highest index that proceeds is lastUnlocked + 1. With episodes 0 to 2
                // unlocked, index 3 proceeds and index 4 shows the toast. With none unlocked, only
                // index 0 proceeds.
                val episodes = target.episodeListState.value as List<EpisodeRecord>?
                val lastUnlocked =
                    episodes?.indexOfLast { ep -> ep.isUnlocked() } ?: 0

                if (extra.index > lastUnlocked + 1) {
                    ToastUtils.show(R.string.unlock_previous_first, extra)
                } else {
                    // The card is dismissed before any episode switch.
                    extra.dismissCallback.invoke()
                    if (target is VodVideoActivity) {
                        val index = extra.index
                        // Inside the player, the pager jumps without animation only when the index
                        // lies within the loaded episode list; otherwise nothing moves.
                        if (index >= 0) {
                            val eps = target.viewModel.loadedEpisodes.value
                            if (index < (eps?.size ?: 0)) {
                                val pager = target.sceneView.content.pager
                                pager?.setCurrentItem(index, false)
                            }
                        }
                    } else if (target is MainActivity) {
                        val viewModelLazy = target.videoFeed
                        val current = (viewModelLazy.value as RecommendViewModel).currentEpisode.value
                        // If the tapped record is the one currently playing in the feed, its
                        // played position is saved before the player opens. Negative values and a
                        // missing current episode both record 0.
                        if (current?.id == dismissCallback.id) {
                            val playing = (viewModelLazy.value as RecommendViewModel).currentEpisode.value
                            val played = if (playing != null) playing.played else 0L
                            ProgressRecorder.recordProgress(
                                dismissCallback.vid,
                                if (played >= 0L) played else 0L
                            )
                        }
                        AnalyticsLogger.logEvent(
                            event = "stream_list_eps_click",
                            dramaId = dismissCallback.dramaId
                        )
                        // Logs the list click, then opens the player at the tapped record from the
                        // main screen.
                        VodVideoActivity.startEpisode(target, dismissCallback)
                    }
                }
                Unit
            }
            24 -> {
                extra as Drama
                target as VodViewModel
                arg as DataSnapshot
                val value = arg.value
                // Only a Long snapshot value is accepted; null or any other type leaves the drama
                // and view model unchanged.
                val starCount = if (value is Long) value else null
                if (starCount != null) {
                    // toInt keeps the low 32 bits, so a count above Int.MAX_VALUE wraps around.
                    val count = starCount.toInt()
                    extra.starCount = count
                    // postValue publishes the count from any thread. The drama is then persisted
                    // on the IO dispatcher in the view model's scope.
                    target.starCount.postValue(count)
                    target.viewModelScope.launch(Dispatchers.IO) {
                        UpdateStarCountSuspend(extra).run()
                    }
                }
                Unit
            }
            26 -> {
                extra as DismissibleView
                target as TextView
                arg as View
                // Dismisses the guide popup, logs the click, then opens daily check-in using the
                // TextView's context.
                extra.dismiss()
                AnalyticsLogger.logEvent(
                    event = "checkin_guide_pop_click"
                )
                target.context.startActivity(Intent(target.context, DailyCheckActivity::class.java))
                // Stores 2 under daily_guide_count in the default MMKV instance after the guide is
                // used.
                MMKV.defaultMMKV().putInt("daily_guide_count", 2)
                Unit
            }
            else -> Unit
        }
    }
}
