/*
 * One function object has two roles, chosen by kind. Kind 0 styles the action TextView it is given
 * and attaches a kind 1 instance as its click handler. Any other kind performs the check-in. That
 * path reads the layout's currentDay and todayChecked, which setTransactionRecords sets. It then
 * builds a transaction record with the day's reward and hands it to CheckInRecordStore together
 * with a SignInCallback.
 */
package daily

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import app.ui.DimenUtils
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.getColorCompat
import app.ui.setOnClick
import com.cydetro.movie.R
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord

class CheckInLambda(
    val layout: CheckInLayout,
    val context: Context,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 expects a TextView, so any other value throws ClassCastException.
                val view = value as TextView
                LayoutHelper.setMargins(view, top = DimenUtils.toPx(12))
                view.setTextColor(Color.WHITE)
                view.textSize = 18f
                LayoutHelper.setFontWeight(view, 600)
                view.gravity = Gravity.CENTER
                view.setText(R.string.check_in_now)
                DrawableUtils.setGradientBackground(
                    view,
                    DimenUtils.toPxF(24),
                    intArrayOf(
                        getColorCompat(R.color.check_in_gradient_start, view),
                        getColorCompat(R.color.check_in_gradient_end, view),
                    ),
                )
                setOnClick(view, CheckInLambda(layout, context, 1))
                Unit
            }
            else -> {
                // This prevents a second record on a day already checked. The value passed to a
                // click is not used on this path.
                if (!layout.todayChecked) {
                    // currentDay indexes DAY_REWARDS, so it must stay in 0..6; for example,
                    // currentDay 2 gives 10 coins.
                    val coin = DayItemView.DAY_REWARDS[layout.currentDay]
                    // The seventh day uses its own sku so that the streak restarts afterwards
                    val sku = if (layout.currentDay == 6) "daily_check_in_7" else "daily_check_in"
                    val record = TransactionRecord()
                    record.type = 3
                    record.coin = coin
                    record.sku = sku
                    CheckInRecordStore.addRecord(record, SignInCallback(layout, context, coin))
                }
                Unit
            }
        }
    }
}
