/*
 * Shows one of three staged ad tasks. bind takes the stage from model.index and picks its tip.
 * setTransactionRecords counts today's html_ad_placement_<stage+1> records, and updateView redraws
 * the title, the count out of 5 and the state. claimedStates is shared by every instance.
 */
package app.checkin

import android.content.Context
import android.view.View
import app.ui.setOnClick
import app.ui2.ClockSync
import app.util2.DispatchFunction
import com.cydetro.movie.R
import com.cydetro.movie.room.TransactionRecord
import daily.DailyReward
import daily.TaskItemView
import daily.TaskState

class TaskRewardView(context: Context) : TaskItemView(context) {

    companion object {
        /**
         * There is one flag per stage, read as claimedStates[stage], so stage must be 0 to 2 when
         * updateView runs or the index throws.
         */
        val claimedStates = arrayOf(false, false, false) // 3个阶段，初始状态为false
    }

    init {
        tvExtraTip.visibility = View.VISIBLE

        setOnClick(btnAction, DispatchFunction(this, 5))
    }

    var stage = 0

    override fun bind(model: DailyReward) {
        super.bind(model)
        stage = model.index
        when (stage) {
            0 -> tvExtraTip.setText(R.string.html_reward_tip1)
            1 -> tvExtraTip.setText(R.string.html_reward_tip2)
            2 -> tvExtraTip.setText(R.string.html_reward_tip3)
        }
    }

    var rewardCount = 0
    public fun updateView() {
        model?.let {
            // Resets the title from its resource before appending, so repeated calls do not stack
            // count text.
            tvTitle.setText(it.titleRes)
        }
        tvTitle.append(DailyReward.buildCountText(context, rewardCount, 5))
        // With 5 or more records the state is DONE, even for a claimed stage; otherwise a claimed
        // flag gives CLAIM, else GO. For example, 3 records on stage 1 with claimedStates[1] true
        // yields CLAIM.
        val state = when {
            rewardCount >= 5 -> TaskState.DONE
            claimedStates[stage] -> TaskState.CLAIM
            else -> TaskState.GO
        }
        model?.copyWithStatus(state, 0)?.let { bindState(it) }
    }

    fun setTransactionRecords(records: List<TransactionRecord>) {
        val now = ClockSync.currentServerTime()
        val todayStart = (now / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)
        // Stage 0 matches html_ad_placement_1, so bind must set the stage before records arrive or
        // the wrong sku is counted.
        val sku = "html_ad_placement_" + (stage + 1)
        val count = records.count { it.sku == sku && it.time >= todayStart }
        this.rewardCount = count
        updateView()
    }

}
