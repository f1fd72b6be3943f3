package daily

import android.content.Context

/**
 * Run once a reward record is saved: each shows the "+N Bonus" flash on a host that implements
 * [RewardCallback]; the record list from Room then refreshes the rows.
 */
class SignInCallback(private val layout: CheckInLayout, private val context: Context, private val coin: Int) : () -> Unit {
    override fun invoke() {
        // Refuses a second check-in at once, before the new record comes back from Room.
        layout.todayChecked = true
        layout.actionButton.isEnabled = false
        (context as? RewardCallback)?.onResult(coin)
    }
}

/** A one-time task (kind 0 login, 2 notifications) is done. */
class PurchaseCallback(private val item: TaskItemView, private val kind: Int) : () -> Unit {
    override fun invoke() {
        item.showDone()
        (item.context as? RewardCallback)?.onResult(30)
    }
}

/** The watch-feed task [index] paid [coins]. */
class VideoRewardCallback(private val item: TaskItemView, private val coins: Int, private val index: Int) : () -> Unit {
    override fun invoke() {
        item.bind(DailyReward.VALUES[index].copyWithStatus(TaskState.DONE, 0))
        (item.context as? RewardCallback)?.onResult(coins)
    }
}
