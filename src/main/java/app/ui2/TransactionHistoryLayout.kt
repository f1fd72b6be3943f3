/*
 * A full-size panel showing transaction records: an image and a centered title on top, a divider
 * below, and a list filling the rest. Records stream from the Room DAO while the view's lifecycle
 * is active; each batch is joined with its episodes and then submitted to the adapter on the main
 * thread. Measuring reserves the title and divider heights before sizing the list, and layout
 * stacks them in that order.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.CoroutineUtils
import app.ui.addRecyclerViewWithDefaults
import app.ui.applyMarginInsets
import app.ui.getHeightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import com.alex.max.R
import com.cydetro.movie.room.EpisodeManager
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.room.TransactionRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import view.BaseLifecycleViewGroup
import view.createDivider
import view.createImageView
import view.createTextView

class TransactionHistoryLayout(context: Context) : BaseLifecycleViewGroup(context) {
    private val imageView = createImageView()
    private val titleView = createTextView(R.string.transaction_history)
    private val dividerView = createDivider()
    val adapter = MovieListAdapter()
    val recyclerView = addRecyclerViewWithDefaults({ adapter = this@TransactionHistoryLayout.adapter }, 7)

    init {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        applyMarginInsets(horizontal = 13, this)
        CoroutineUtils.launch(lifecycleScope) {
            ShortPlayDatabase.instance.transactionDao().observeAll()
                .flowWithLifecycle(lifecycle)
                .collect(object : FlowCollector<List<TransactionRecord>> {
                    override suspend fun emit(value: List<TransactionRecord>) {
                        value.forEach {
                            // Records with no episode id keep their current episode and stay in
                            // the list.
                            val episodeId = it.episodeIdCompat() ?: return@forEach
                            it.episode = EpisodeManager.findEpisodeById(episodeId)
                        }
                        // submitList is called on the main dispatcher whatever dispatcher the
                        // collection ran on.
                        withContext(Dispatchers.Main) {
                            adapter.submitList(value)
                        }
                    }
                })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child but the list is measured first so that the heights used below are known.
        children.filter { it != recyclerView }.forEach {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // Only the title and divider are subtracted; the image's height is not reserved.
        val usedHeight = getHeightWithMargins(titleView) + getHeightWithMargins(dividerView)
        measureChildWithMargins(recyclerView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutInGravity(imageView, horizontal = imageView.marginLeft, gravity = Gravity.START)
        layoutInGravity(titleView, gravity = Gravity.CENTER_HORIZONTAL)
        // The divider and the list each start at the bottom edge of the view above them.
        layoutAtStart(dividerView, yPrevious = titleView.bottom)
        layoutAtStart(recyclerView, yPrevious = dividerView.bottom)
    }
}
