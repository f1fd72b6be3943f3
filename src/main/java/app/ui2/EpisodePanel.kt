/*
 * Builds a vertical panel of a close icon, a title with a hint beside it, a tab strip, a 0.5dp
 * full-width strip and a ViewPager2, each added to the group as its field is initialized. On
 * construction it observes two LiveData sources, each through an EpisodeBinder, with the panel as
 * lifecycle owner. onMeasure sizes the upper views first and gives the pager the leftover height,
 * and onLayout stacks the views top to bottom in that order.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.viewpager2.widget.ViewPager2
import app.foryou.RecommendViewModel
import app.foryou.SwitchLambda
import app.foryou.episodeListState
import app.ui.DimenUtils
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.addViewPagerWithDefaults
import app.ui.getCenterY
import app.ui.getHalfHeight
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutInGravity
import com.google.android.material.tabs.TabLayout
import com.cydetro.movie.video.VodVideoActivity
import view.BaseLifecycleViewGroup

class EpisodePanel(context: Context) : BaseLifecycleViewGroup(context) {

    var dismissCallback: () -> Unit = { }
        set(callback) {
            field = callback
            // Forward the callback to the page adapter if it is already attached.
            (pager.adapter as? EpisodePageAdapter)?.dismissCallback = callback
        }

    val closeIcon: AppCompatImageView = addImageView(this, 0, 0, ViewConfigurator(25), 7)
    val titleText: AppCompatTextView = addTextViewWithDefaults(this, 0, 0, ViewConfigurator(26), 7)
    val hintText: AppCompatTextView = addTextViewWithDefaults(this, -1, -2, ViewConfigurator(27), 4)
    val tabLayout: TabLayout = TabLayout(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-2, -2)
        setBackgroundColor(Color.TRANSPARENT)
        this@EpisodePanel.addView(this)
        tabMode = TabLayout.MODE_FIXED
        tabGravity = TabLayout.GRAVITY_START
        setTabTextColors(Color.WHITE, Color.WHITE)
    }
    val contentPane: View = addEmptyView(-1, DimenUtils.dp(0.5), this, ViewConfigurator(28))
    val pager: ViewPager2 = addViewPagerWithDefaults(configurator = ViewConfigurator(29))
    /**
     * The context must be a VodVideoActivity or a ComponentActivity; any other context fails the
     * cast.
     */
    init {
        // Inside the player screen the state comes from its own view model.
        val stateFlow = if (context is VodVideoActivity) {
            context.viewModel.drama
        } else {
            (context as ComponentActivity).viewModels<RecommendViewModel>().value.starState
        }
        // Passing this as owner ties both observations to the panel's own lifecycle rather than
        // the activity's.
        stateFlow.observe(this, FunctionObserver(EpisodeBinder(this, context)))
        context.episodeListState.observe(this, FunctionObserver(EpisodeBinder(context, this)))

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The close icon is centred across the width at its top margin, and each later row is
        // placed below the bottom of the row above it.
        closeIcon.layoutInGravity(
            0,
            closeIcon.marginTop, Gravity.CENTER_HORIZONTAL)
        var left = titleText.marginLeft
        var top = closeIcon.bottom + titleText.marginTop
        titleText.layoutInGravity(left, top, Gravity.START)
        left = titleText.getWidthWithMargins() + hintText.marginLeft
        // Centres the hint on the title's vertical middle: a title centred at 60 with a hint 20
        // tall puts the hint's top at 50.
        top = titleText.getCenterY() - hintText.getHalfHeight()
        hintText.layoutInGravity(left, top, Gravity.START)
        // The tab strip goes under the title at x 0, so the hint's height plays no part in the
        // stack.
        top = titleText.bottom + tabLayout.marginTop
        tabLayout.layoutInGravity(0, top, Gravity.START)
        top = tabLayout.bottom + contentPane.marginTop
        contentPane.layoutInGravity(0, top, Gravity.START)
        top = contentPane.bottom + pager.marginTop
        pager.layoutInGravity(0, top, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only children accepted by the filter are measured here, and the pager gets its own
        // measurement below once the heights above it are known.
        children.filter { SwitchLambda(this, 24).invoke(it) == true }.forEach {

            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }
        // The four stacked rows count as used height. On a 1280px panel with 300px above, the
        // pager can take at most 980px less its own margins.
        var heightMax = closeIcon.getHeightWithMargins()
        heightMax += titleText.getHeightWithMargins()
        heightMax += tabLayout.getHeightWithMargins()
        heightMax += contentPane.getHeightWithMargins()
        measureChildWithMargins(pager, widthMeasureSpec, 0, heightMeasureSpec, heightMax)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
