/*
 * Configures the feed screen's views as a one-argument callback that kind selects. Kind 0 turns an
 * ImageView into a padded back chevron whose click handler is a kind 2 ViewSetup. Kind 1 connects
 * a ViewPager2 to the host's adapter and page-change listener and sets the scaling transformer.
 * Every other kind stops playback, finishes the context when it is an Activity and then calls the
 * host's onBack.
 */
package recommend

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.R as RR
import app.ui.dp
import app.ui.setMargins
import app.ui.setOnClick
class ViewSetup(
    private val context: Context,
    private val host: FeedController,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(view: Any?) {
        when (this.kind) {
            0 -> {
                view as ImageView
                val margin = 12.dp
                (view.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.setMargins(
                        margin,
                        margin,
                        margin,
                        margin
                    )

                val padding = 4.dp
                view.setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                view.setImageResource(RR.drawable.ic_chevron_left_24dp)
                view.setOnClick(ViewSetup(context, host, 2))
                return
            }

            1 -> {
                view as ViewPager2
                view.setMargins(top = 20.dp)
                view.adapter = host.adapter
                view.setPageTransformer(ScalePageTransformer())
                view.offscreenPageLimit = 1
                // This cast takes the pager's first child to be its RecyclerView and fails if it
                // is not.
                val recyclerView: RecyclerView = view.getChildAt(0) as RecyclerView
                val innerSidePadding: Int = host.sidePadding
                // Side padding with clipToPadding turned off lets the neighbouring pages show at
                // the edges, and offscreenPageLimit 1 keeps one page on each side laid out.
                recyclerView.setPadding(innerSidePadding, 0, innerSidePadding, 0)
                recyclerView.clipToPadding = false
                view.registerOnPageChangeCallback(
                    FeedController.FeedPageChangeListener(
                        host = host,
                        pager = view,
                        activity = context
                    )
                )
                return
            }

            else -> {
                view as View
                host.player.stopPlayback()
                (context as? Activity)?.finish()
                host.onBack()
            }
        }
    }

}
