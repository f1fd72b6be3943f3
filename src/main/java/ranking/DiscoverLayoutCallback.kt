/*
 * Acts as a single function object whose kind picks its role. Kind 0 sets up the RecyclerView:
 * adapter, padding, a two-column staggered grid, column spacing and the header fade. Kind 1 passes
 * discover items to the adapter. Any other kind reads a loading flag, and on true it clears the
 * flag and refreshes recommendations. Each branch casts p1 to the type it expects, so a mismatched
 * value throws ClassCastException.
 */
package ranking

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.discover.DiscoverManager
import app.discover.TypedValue2
import app.share.setValueIfChanged
import app.ui.DimenUtils
import app.ui.launchCoroutine
import com.cydetro.movie.home.newui.KeepStateStaggeredGridLayoutManager

/**
 * @Desp: lambda 类
 */
class DiscoverLayoutCallback(private val layout: DiscoverLayout,val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val view = p1 as RecyclerView
                view.adapter = layout.adapter
                view.setPadding(0, 0, 0, DimenUtils.dp(6))
                // With clipping off, rows can scroll through the 6dp bottom padding instead of
                // being cut at its edge.
                view.clipToPadding = false

                val lm  = KeepStateStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
                view.layoutManager = lm

                view.addItemDecoration(object : RecyclerView.ItemDecoration(){
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                        // Full-span rows get no offsets, so they run edge to edge.
                        if (lp.isFullSpan) return
                        // Left column gets 16dp outside and 4dp inside, the right column the
                        // mirror, giving 8dp between columns, 16dp at both screen edges and 16dp
                        // below each card.
                        if (lp.spanIndex == 0){
                            outRect.set(
                                DimenUtils.dp(16),
                                0,
                                DimenUtils.dp(4),
                                DimenUtils.dp(16),
                            )
                        }else{
                            outRect.set(
                                DimenUtils.dp(4),
                                0,
                                DimenUtils.dp(16),
                                DimenUtils.dp(16),
                            )
                        }
                    }
                })

                view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val topView = view.layoutManager?.findViewByPosition(0)
                        // If row 0 is not laid out because it has scrolled away, the offset falls
                        // back to minus the header height, as if scrolled a full header height.
                        val topOffset =
                            topView?.top ?: -layout.header.measuredHeight

                        // Alpha grows with how far row 0 has moved up: with a 60px header, top -10
                        // gives 10*3/60 = 0.5 and top -20 gives 1.0; at rest (top 0) the header is
                        // transparent.
                        layout.header.alpha =
                            -topOffset.toFloat() * 3 / layout.header.measuredHeight
                    }
                })
            }

            1 -> layout.adapter.submitList(p1 as List<TypedValue2<*>>)

            else -> {
                if (p1 as Boolean){
                    // Clears the flag before the refresh starts, so the flag must be set to true
                    // again to trigger another refresh; the false value this posts hits the branch
                    // again but does nothing.
                    DiscoverLayout.loadingFlag.setValueIfChanged(false)
                    // Runs in the layout's lifecycleScope, so the refresh is bound to this view's
                    // lifecycle.
                    layout.lifecycleScope.launchCoroutine {
                        DiscoverManager.refreshRecommend()
                    }
                }
            }
        }
    }
}
