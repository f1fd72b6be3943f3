/*
 * Describes a reward row by icon, title, required days, position, ad task state and watch count,
 * and works out a row's shown state from the watch time in RewardConfig. VALUES holds three fixed
 * rows, each starting in GO. stateFor copies one of them with CLAIM or COUNT status once any watch
 * time is recorded, and otherwise returns the fixed row itself. buildCountText renders a
 * "(current/total)" label with the current value in the main color.
 */
package daily

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import com.cydetro.movie.R

class DailyReward(
    val iconRes: Int,
    @StringRes val titleRes: Int,
    val requiredDays: Int,
    val index: Int = -1,
    val adStatus: TaskState = TaskState.NOT_WATCH,
    val watchCount: Int = 0,
) {

    /**
     * Builds a new instance instead of changing this one, since every field is val and the VALUES
     * entries are shared.
     */
    fun copyWithStatus(status: TaskState, watchCount: Int): DailyReward =
        DailyReward(iconRes, titleRes, requiredDays, index, status, watchCount)

    override fun toString(): String {
        return "DailyReward($index,$adStatus)"
    }

    companion object {

        val VALUES = arrayOf(
            DailyReward(iconRes = R.drawable.ic_reward, titleRes = R.string.vip_daily_reward_01, requiredDays = 5, index = 0, adStatus = TaskState.GO),
            DailyReward(iconRes = R.drawable.ic_reward, titleRes = R.string.vip_daily_reward_02, requiredDays = 15, index = 1, adStatus = TaskState.GO),
            DailyReward(iconRes = R.drawable.ic_reward, titleRes = R.string.vip_daily_reward_03, requiredDays = 30, index = 2, adStatus = TaskState.GO),
        )

        fun buildCountText(context: Context, current: Int, total: Int): SpannableStringBuilder {
            val salePricePart = SpannableStringBuilder()

            salePricePart.append("(")

            val salePriceText = SpannableString(current.toString())
            // Only the digits of current get the main color; the brackets, slash and total keep
            // the default color. For current 3 and total 5 the text reads (3/5).
            salePriceText.setSpan(
                ForegroundColorSpan(context.getColor(R.color.main_color)),
                0,
                salePriceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            salePricePart.append(salePriceText)

            salePricePart.append("/" + total + ")")

            return salePricePart
        }

        fun dailyTaskFor(index: Int): DailyReward {
            return DailyReward(iconRes = R.drawable.ic_task_reward, titleRes = R.string.daily_task_reward, requiredDays = 5, index = index, adStatus = TaskState.GO)
        }

        /**
         * index must be 0 to 2, the size of VALUES and the RewardConfig arrays. For index 0,
         * durationMillis is 300000; with 120000 recorded, countDown is 180000 and
         * countdownInMinutes is 180, giving COUNT with watchCount 180. With 299500 recorded, the
         * integer division gives 0 and the row becomes CLAIM.
         */
        fun stateFor(index: Int): DailyReward {
            val duration = RewardConfig.durationMillis[index]
            val zeroCount = RewardConfig.zeroCounts[index]
            val countDown = duration - zeroCount
            val countdownInMinutes = countDown / 1000
            // With no watch time recorded, the fixed row in GO state is returned unchanged.
            if (zeroCount > 0) {
                if (countdownInMinutes <= 0) {
                    return VALUES[index].copyWithStatus(TaskState.CLAIM, 0)
                }
                return VALUES[index].copyWithStatus(TaskState.COUNT, countdownInMinutes)
            }
            return VALUES[index]
        }
    }
}
