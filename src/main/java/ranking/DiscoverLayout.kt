/*
 * Fills the screen with a list under a header strip that fades in as the list scrolls. Both
 * children sit at the top-left corner, so the header covers the top of the list.
 * DiscoverLayoutCallback sets up the list and handles both observers, which run only while this
 * view's lifecycle is active. Discover items go to the shared adapter, and a true loadingFlag
 * starts a recommend refresh.
 */
package ranking

import android.content.Context
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import app.discover.DiscoverManager
import app.foryou.ViewConfigurer
import app.ui.addEmptyView
import app.ui.addRecyclerViewWithDefaults
import app.ui.layoutAtStart
import view.BaseLifecycleViewGroup

class DiscoverLayout(context: Context) : BaseLifecycleViewGroup(context) {
    val adapter = DiscoverListAdapter()
    val recycler = addRecyclerViewWithDefaults(DiscoverLayoutCallback(this,0))
    /**
     * Laid out at (0,0) like the recycler, so it overlays the list's top edge; its height is
     * DiscoverTopBar.EMPTY_HEIGHT and its alpha is driven by the scroll listener.
     */
    val header = addEmptyView(MATCH_PARENT, DiscoverTopBar.EMPTY_HEIGHT, this, ViewConfigurer(23))
    companion object{
        // Lives in the companion, so one flag is shared by every DiscoverLayout; any code that
        // sets it to true asks each observing layout for a refresh.
        val loadingFlag = MutableLiveData<Boolean>(false)
    }
    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
        DiscoverManager.discoverItems.observe(this,DiscoverLayoutCallback(this,1))
        loadingFlag.observe(this,DiscoverLayoutCallback(this,2))
    }
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        recycler.layoutAtStart(0, 0)
        header.layoutAtStart(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach {
            measureChildWithMargins(
                it, widthMeasureSpec, 0, heightMeasureSpec, 0
            )
        }
        // Takes the spec sizes whatever their mode, so under AT_MOST the layout claims the full
        // bound.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)
        )
    }
}
