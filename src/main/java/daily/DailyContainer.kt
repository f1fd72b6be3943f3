/*
 * Builds the daily task panel as a vertical stack of reward rows, added as children in the order
 * their properties are declared. Construction reads cached MMKV flags so already earned one-time
 * rows start hidden. The init block then starts collecting the transaction record table, and each
 * emission goes to RecordCollector. RecordCollector feeds the header, footer and daily rows, calls
 * updateTasks and finally checkRewardCountdown. updateTasks recomputes row visibility and claim
 * states from the records and writes the flags back for the next construction, while onMeasure and
 * onLayout stack visible children top to bottom at their left margins.
 */
package daily

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.checkin.CheckinView
import app.checkin.TaskRewardView
import app.share.NotificationPermissions
import app.ui.DimenUtils
import app.ui.addTextViewWithDefaults
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins
import app.ui2.ClockSync
import app.ui2.ViewStyler
import app.util2.DispatchFunction
import analytics2.InstallTime
import com.google.firebase.auth.FirebaseAuth
import com.cydetro.movie.R
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.room.TransactionRecord
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import view.BaseLifecycleViewGroup

class DailyContainer(context: Context): BaseLifecycleViewGroup(context) {
    /**
     * Set by checkRewardCountdown on its first call, so the countdown check runs at most once per
     * container even though record emissions keep arriving.
     */
    var rewardChecked = false

    /**
     * Latest record list handed over by RecordCollector; it stays empty until the first database
     * emission.
     */
    var records = listOf<TransactionRecord>()

    /**
     * The delegate expression is evaluated at construction, so a context that is not a
     * ComponentActivity throws ClassCastException right then. The model lives in the activity's
     * store and is shared with anything else scoped to that activity.
     */
    private val viewModel: DailyViewModel by (context as ComponentActivity).let { activity ->
        ViewModelLazy(
            DailyViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras }
        )
    }

    // --- Views ---
    val headerView: CheckInLayout = CheckInLayout(context).also { addView(it) }
    /**
     * Read once at construction so rows already earned start hidden before the first database
     * emission; updateTasks later overwrites both the visibility and these stored keys.
     */
    private val loginBonusEarned = MMKV.defaultMMKV().getBoolean("login_bonus_earned", false)
    private val notifyBonusEarned = MMKV.defaultMMKV().getBoolean("notify_bonus_earned", false)
    private val followFbBonusEarned = MMKV.defaultMMKV().getBoolean("follow_fb_bonus_earned", false)
    private val followTtBonusEarned = MMKV.defaultMMKV().getBoolean("follow_tt_bonus_earned", false)
    private val followYtBonusEarned = MMKV.defaultMMKV().getBoolean("follow_yt_bonus_earned", false)

    // Section: one-time tasks
    private val sectionOneTitle = TitleBadgeView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(24), 0, DimenUtils.dp(8))
        bind(LabelData(R.string.title_one_time_task))
        this@DailyContainer.addView(this)
    }

    val tiktokRow = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward(R.drawable.ic_social_tiktok, R.string.tiktok_bonus_name, 30, adStatus = TaskState.GO))
        this@DailyContainer.addView(this)
        setVisibility(if (followTtBonusEarned) GONE else VISIBLE)
    }
    val youtubeRow = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward(R.drawable.ic_social_youtube, R.string.youtube_bonus_name, 30, adStatus = TaskState.GO))
        this@DailyContainer.addView(this)
        setVisibility(if (followYtBonusEarned) GONE else VISIBLE)
    }

    // Login/notify rewards are kept so their state can be refreshed later
    private val loginConfig = DailyReward(R.drawable.ic_checkin_login_bonus, R.string.login_bonus_name, 30, adStatus = TaskState.GO)
    val loginRow = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(loginConfig)
        this@DailyContainer.addView(this)
        setVisibility(if (loginBonusEarned) GONE else VISIBLE)
    }
    private val notifyConfig = DailyReward(R.drawable.ic_checkin_notify_bonus, R.string.notify_bonus_name, 30, adStatus = TaskState.GO)
    val notifyRow = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(notifyConfig)
        this@DailyContainer.addView(this)
        setVisibility(if (notifyBonusEarned) GONE else VISIBLE)
    }
    val footerView = CheckinView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward(R.drawable.ic_mission, R.string.update_bonus_name, 5, 0))
        this@DailyContainer.addView(this)
    }

    /**
     * Created only when SocialLinks.newFbEnabled is true at construction; otherwise the field is
     * null, which is why updateTasks reaches it through ?.
     */
    val facebookRow: TaskItemView? = if (SocialLinks.newFbEnabled) {
        TaskItemView(context).apply {
            setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
            bind(DailyReward(R.drawable.ic_facebook, R.string.fb_bonus_name, 30, adStatus = TaskState.GO))
            this@DailyContainer.addView(this)
            setVisibility(if (followFbBonusEarned) GONE else VISIBLE)
        }
    } else null

    // Daily task rows, only created when the check-in config is enabled and enough days passed since install
    val dailyTaskViews = ArrayList<TaskRewardView?>(3).apply {
        val dailyRewards = arrayOf(DailyReward.dailyTaskFor(0), DailyReward.dailyTaskFor(1), DailyReward.dailyTaskFor(2))
        repeat(3) { index ->
            val cfg = CheckInConfigHolder.CONFIG
            val view = if (cfg.enabled) {
                // Day numbering starts at 1. With 36 hours since install, 129600000 / 86400000 is
                // 1 by integer division, plus 1 gives day 2, and the row appears once that reaches
                // cfg.showAfterDays.
                val day = InstallTime.elapsedMillis() / 86400000 + 1L
                if (day >= cfg.showAfterDays) {
                    TaskRewardView(context).apply {
                        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
                        bind(dailyRewards[index])
                        this@DailyContainer.addView(this)
                    }
                } else null
            } else null
            // A null is added for each skipped row, so the list always holds three entries and
            // index i keeps matching dailyTaskFor(i); RecordCollector skips the nulls.
            add(view)
        }
    }

    // Watch ads tasks
    val watchRow5 = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward.stateFor(0))
        this@DailyContainer.addView(this)
    }
    val watchRow10 = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward.stateFor(1))
        this@DailyContainer.addView(this)
    }
    val watchRow15 = TaskItemView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), 0)
        bind(DailyReward.stateFor(2))
        this@DailyContainer.addView(this)
    }
    /**
     * The index order here must match watchSkus and DailyReward.VALUES in RecordCollector, which
     * are read by the same index.
     */
    val watchRows = arrayOf(watchRow5, watchRow10, watchRow15)
    /**
     * Added after the watch rows, so this title is placed below them, since children stack in the
     * order they were added.
     */
    private val sectionTwoTitle = TitleBadgeView(context).apply {
        setMargins(DimenUtils.dp(16), DimenUtils.dp(24), 0, 0)
        bind(LabelData(R.string.title_daily_task_hehe))
        this@DailyContainer.addView(this)
    }

    // Normal view settings
    init {
        // Runs after every property initializer above, because Kotlin runs initializers and init
        // blocks in source order, so all rows are already children at this point.
        addTextViewWithDefaults(-1, -2, ViewStyler(19))
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)

        viewModel.isEnabled.observe(this, ObserverWrapper(DispatchFunction(this, 3)))

        // lifecycleScope runs the collector on the main thread, and flowOn(Dispatchers.IO) moves
        // only the upstream query to IO. flowWithLifecycle stops collection below STARTED and
        // restarts it later, so a fresh list arrives when the lifecycle returns.
        lifecycleScope.launch {
            ShortPlayDatabase.instance.transactionRecordDao().observeAll()
                .flowWithLifecycle(lifecycle)
                .flowOn(Dispatchers.IO)
                .collect(RecordCollector(this@DailyContainer))
        }
    }

    /**
     * Called from RecordCollector for every emission. A follow row hides when any record's
     * fixedFollowSku matches its key, and the login and notify rows hide on an exact sku match; an
     * empty list therefore shows every row.
     */
    fun updateTasks(records: List<TransactionRecord>) {
        // Follow tasks
        facebookRow?.setVisibility(if (records.any{it.fixedFollowSku() == "first_follow_facebook"}) GONE else VISIBLE)
        tiktokRow.setVisibility(if (records.any{it.fixedFollowSku() == "first_follow_tiktok"}) GONE else VISIBLE)
        youtubeRow.setVisibility(if (records.any{it.fixedFollowSku() == "first_follow_youtube"}) GONE else VISIBLE)
        loginRow.setVisibility(if (records.any { it.sku == "first_facebook_login" }) GONE else VISIBLE)
        notifyRow.setVisibility(if (records.any { it.sku == "open_notification" }) GONE else VISIBLE)

        // Login — claimable once a non-anonymous user is signed in
        val user = FirebaseAuth.getInstance().currentUser
        // GO while nobody is signed in or the user is anonymous, otherwise CLAIM.
        val loginState = if (user == null || user.isAnonymous) TaskState.GO else TaskState.CLAIM
        loginRow.bindState(loginConfig.copyWithStatus(loginState, 0))

        // Notify — claimable once notifications are allowed
        val notifyState = if (NotificationPermissions.areEnabled(context)) TaskState.CLAIM else TaskState.GO
        notifyRow.bindState(notifyConfig.copyWithStatus(notifyState, 0))

        // Remember which one-time bonuses were earned
        MMKV.defaultMMKV().putBoolean("follow_fb_bonus_earned", records.any { it.fixedFollowSku() == "first_follow_facebook" })
        MMKV.defaultMMKV().putBoolean("follow_tt_bonus_earned", records.any { it.fixedFollowSku() == "first_follow_tiktok" })
        MMKV.defaultMMKV().putBoolean("follow_yt_bonus_earned", records.any { it.fixedFollowSku() == "first_follow_youtube" })
        MMKV.defaultMMKV().putBoolean("login_bonus_earned", records.any { it.sku == "first_facebook_login" })
        MMKV.defaultMMKV().putBoolean("notify_bonus_earned", records.any { it.sku == "open_notification" })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refresh watch ad progress when attached
        watchRow5.bind(DailyReward.stateFor(0))
        watchRow10.bind(DailyReward.stateFor(1))
        watchRow15.bind(DailyReward.stateFor(2))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only VISIBLE children take space. y starts at 0 and grows by each placed child's height
        // with margins, so a first child reporting 100 puts the next child at 100 plus that
        // child's own top margin.
        var y = 0
        for (child in children) {
            if (child.visibility == VISIBLE) {
                val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
                layoutInGravity(child, lp?.leftMargin ?: 0, y + (lp?.topMargin ?: 0), Gravity.START)
                y += getHeightWithMargins(child)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child is measured, hidden ones included. The summed height then goes through
        // resolveSize, which caps it to an AT_MOST bound or replaces it with an EXACTLY size.
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        var totalHeight = 0
        for (child in children) {
            totalHeight += getHeightWithMargins(child)
        }
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(totalHeight, heightMeasureSpec))
    }

    companion object {
        const val ZERO_VALUE = 0

        fun checkRewardCountdown(container: DailyContainer, records: List<TransactionRecord>) {
            // The guard flag is set before the record lookup, so even a call that finds no
            // watch_reward_video record blocks later checks. A countdown resumes only for the
            // latest such record less than 15000 ms old by server time.
            if (!container.rewardChecked) {
                container.rewardChecked = true
                val record = records.lastOrNull { it.sku == "watch_reward_video" } ?: return
                val now = ClockSync.currentServerTime()
                val rewardTimeMillis = now - record.time

                if (rewardTimeMillis < 15000) {
                    // For 4300 ms since the reward, elapsedSeconds is 4 and seconds is 1000 - 300
                    // = 700, the milliseconds left until the next whole second. The count passed
                    // on is then COUNTDOWN_SECONDS - 5.
                    val elapsedSeconds = (rewardTimeMillis / 1000).toInt()
                    val seconds = (1000 - (rewardTimeMillis % 1000))
                    // Launched on viewModelScope rather than the view's scope, so the countdown
                    // keeps running after the view detaches, for as long as the activity's view
                    // model lives.
                    container.viewModel.viewModelScope.launch(Dispatchers.IO) { countDown(seconds, container.viewModel, DailyViewModel.COUNTDOWN_SECONDS - 1 - elapsedSeconds) }
                }
            }
        }
    }
}
