/*
 * Draws one feed card: a rounded, center-cropped cover whose height is four thirds of the card
 * width, with a title of up to two lines below it. bind stores the FeedItem and fills both views,
 * and a click goes to ActionHandler2. While attached, the card observes
 * DiscoverManager.currentType through a RankingObserver built with this view. That observer is
 * removed on detach, so attach and detach stay paired.
 */
package ranking

import analytics2.AnalyticsLogger.logEvent
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginTop
import app.discover.DiscoverManager
import app.discover.FeedItem
import app.share.loadImage
import app.foryou.ActionHandler2
import app.ui.dpF
import app.ui.setCornerRadius
import android.graphics.Color
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.applyBackground
import app.ui.bindClick
import app.ui.getHeightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import view.BaseLifecycleViewGroup

class NewReleaseItemView(
    context: Context,
) : BaseLifecycleViewGroup(context) {
    /**
     * The -1 sizes are placeholders; onMeasure replaces these params with an exact width and
     * height on every pass.
     */
    private val coverImage = addShapeableImageView(-1, -1, configurator = { coverLayer() })
    private val titleText = addTextViewWithDefaults(configurator = { titleLayer() })
    var item: FeedItem? = null
    var needsReload: Boolean = false

    init {
        // Fills the parent's width and wraps its content in height.
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        applyBackground()
        // Logs "<type>_click", reports a must-watch click and opens the player.
        bindClick(ActionHandler2(4, this, context))
    }

    /**
     * item is set first because the title and cover are read back through it. needsReload goes
     * back to false on every bind.
     */
    fun bind(data: FeedItem) {
        item = data
        needsReload = false
        titleText.text = item?.drama?.localName
        item?.drama?.localCoverUrl.loadImage(coverImage)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered with this view as the lifecycle owner, using the same observer instance that
        // onDetachedFromWindow removes.
        DiscoverManager.currentType.observe(this, observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiscoverManager.currentType.removeObserver(observer)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        coverImage.layoutAtStart(0, 0)
        // The title starts at the left edge, just below the cover plus its own top margin.
        titleText.layoutInGravity(0, coverImage.bottom + titleText.marginTop, Gravity.START)
    }

    /**
     * Example: a width of 300 gives a 300x400 cover. The card height is the cover plus the title
     * with margins, resolved against the parent's height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = width * 4 / 3
        // The params are replaced before measuring, so measureChild sees the exact cover size.
        coverImage.layoutParams = ViewGroup.MarginLayoutParams(width, height)
        measureChild(coverImage, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            widthMeasureSpec,
            View.resolveSize(coverImage.getHeightWithMargins() + titleText.getHeightWithMargins(), heightMeasureSpec)
        )
    }

    private fun ShapeableImageView.coverLayer() {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setCornerRadius(8.dpF)
    }

    private fun AppCompatTextView.titleLayer() {
        textSize = 14f
        maxLines = 2
        setTextColor(Color.WHITE)
    }

    companion object Defaults {
        const val INITIAL_STATE = 0
    }

    /**
     * Declared last, so the init below assigns it after coverImage and titleText exist. Attaching
     * happens only after construction, so onAttachedToWindow finds it set.
     */
    private val observer: RankingObserver

    init {
        observer = RankingObserver(this, 1)
    }
}
