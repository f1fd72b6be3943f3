/*
 * Shows the daily rewarded-video check-in card. setTransactionRecords counts today's
 * watch_reward_video records and binds them in WATCH state. It also preloads the ad once per
 * process. A countdown LiveData in the activity-scoped DailyViewModel rebinds the card in COUNT
 * state through CheckinActionListener. A finished reward reaches handleReward, which reports the
 * milestone to the host and restarts the countdown.
 */
package app.checkin

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import app.ui.setOnClick
import app.ui2.ClockSync
import com.cydetro.movie.R
import com.cydetro.movie.room.TransactionRecord
import daily.DailyReward
import daily.DailyViewModel
import daily.RewardCallback
import daily.TaskItemView
import daily.TaskState
import kotlin.jvm.internal.FunctionAdapter
import com.cydetro.topon.ToponLoader as RewardVideoAdManager

class CheckinView(context: Context) : TaskItemView(context) {
    /**
     * Resolves DailyViewModel lazily from the host ComponentActivity's store, so every view in
     * that activity shares one instance; a context that is not a ComponentActivity makes the casts
     * throw.
     */
    private val viewModelDelegate = ViewModelLazy(
        DailyViewModel::class, { (context as ComponentActivity).viewModelStore },
        { (context as ComponentActivity).defaultViewModelProviderFactory },
        { (context as ComponentActivity).defaultViewModelCreationExtras }
    )

    init {
        setOnClick(btnAction, CheckinActionListener(this, 0))
        getViewModel().countDown.observe(this, FunctionObserver(CheckinActionListener(this, 1)))
    }

    companion object {
        /**
         * Process-wide: once true, later setTransactionRecords calls on any CheckinView skip the
         * ad init and load.
         */
        var rewardDialogShown = false
        /**
         * A context that is not a RewardCallback gets no result, but the countdown restarts either
         * way.
         */
        fun handleReward(view: CheckinView, milestone: Int) {
            (view.context as? RewardCallback)?.onResult(milestone)
            view.getViewModel().startCountdown(DailyViewModel.DEFAULT_INDEX)
        }
    }


    private fun getViewModel(): DailyViewModel {
        return viewModelDelegate.value
    }

    public var rewardCount: Int = 0

    /**
     * Appends the count text for model.index, with 10 as the limit, to tvTitle, then replaces the
     * coin tip with the daily text.
     */
    override fun bind(model: DailyReward) {
        super.bind(model)

        tvTitle.append(DailyReward.buildCountText(context, model.index, 10))

        tvCoinTip.setText(R.string.daily_coin_tip)

    }

    /**
     * Adapts a Kotlin function to LiveData's Observer; equality and hash follow the wrapped
     * function, so two wrappers around the same function compare equal.
     */
    class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any>,
        FunctionAdapter {
        override fun onChanged(value: Any) {
            function(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    fun setTransactionRecords(records: List<TransactionRecord>) {

        val now = ClockSync.currentServerTime()
        // Rounds now down to a whole multiple of 86,400,000 ms: for example, 90,000,000 becomes
        // 86,400,000, and only records at or after that boundary are counted.
        val todayStart = (now / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)

        // 统计符合条件的记录数量
        val count = records.count {
            it.sku == "watch_reward_video" && it.time >= todayStart
        }
        this.rewardCount = count

        // Before the countdown has a value, 0 is used.
        val requiredDays = getViewModel().countDown.value ?: 0
        val rewardData = DailyReward(
            R.drawable.playtask_cash,
            R.string.checkin_daily_reward,
            5,
            count,
            TaskState.WATCH,
            requiredDays
        )
        bind(rewardData)

        // 未达上限且尚未预加载时，初始化并加载激励视频广告
        if (rewardCount >= 10) return
        // This runs after the limit check, so a card already at 10 or more views never triggers
        // the preload and the flag stays false.
        if (!rewardDialogShown) {
            RewardVideoAdManager.init(context)
            RewardVideoAdManager.load(context)
            rewardDialogShown = true
        }
    }

}
