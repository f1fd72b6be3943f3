/*
 * Serves as a one-argument callback whose behaviour kind selects. Kind 0 selects the pager page
 * given as an Int. Kind 1 styles a TextView as a centered 14sp white label with a lock icon and a
 * rounded gradient background. Every other kind selects the pager's current page. Kind 1 sets a
 * kind 2 TextSetup as the click handler, so tapping the styled view selects the current page
 * again.
 */
package recommend

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.core.R as RR
import app.ui.centerCompoundDrawable
import app.ui.dp
import app.ui.dpFloat
import app.ui.setGradientBackground
import app.ui.setOnClick
import app.ui.setPaddings
import app.ui.setTextWeight
class TextSetup(
    private val host: FeedController,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(view: Any?) {
        when (kind) {
            0 -> {
                host.selectPage((view as Int))
            }

            1 -> {
                view as TextView
                view.setPaddings(
                    20.dp,
                    30.dp,
                    20.dp,
                    24.dp
                )
                view.setText(RR.string.fx_write_for_me)
                view.setTextColor(Color.WHITE)
                view.gravity = Gravity.CENTER
                view.textSize = 14f
                view.setTextWeight(600)
                view.setCompoundDrawablesWithIntrinsicBounds(
                    RR.drawable.ic_lock_white_24dp,
                    0,
                    0,
                    0
                )
                view.compoundDrawablePadding = 4.dp
                // The icon can only be centered once the view has been laid out with no layout
                // pending; otherwise a FeedCoverListener is registered to run on a later layout
                // change.
                if (view.isLaidOut && !view.isLayoutRequested) {
                    view.centerCompoundDrawable()
                } else {
                    view.addOnLayoutChangeListener(
                        FeedController.FeedCoverListener(view = view)
                    )
                }
                view.setGradientBackground(
                    24.dpFloat,
                    intArrayOf(Color.parseColor("#FF0066"), Color.parseColor("#FF7753"))
                )
                view.setOnClick(TextSetup(host, 2))
                return
            }

            else -> {
                // The argument must be a View for the cast to pass, but its value is not used.
                view as View
                host.selectPage(host.pager.currentItem)
            }
        }
    }

}
