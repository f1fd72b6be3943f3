package ranking

import analytics.logEvent
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginTop
import app.discover.DiscoverManager
import app.discover.FeedItem
import share.loadImage
import ui.addShapeableImageView
import ui.addTextViewWithDefaults
import ui.applyBackground
import ui.bindClick
import ui.getHeightWithMargins
import ui.layoutAtStart
import ui.layoutInGravity
import view.BaseLifecycleViewGroup

class NewReleaseItemView(
    context: Context,
) : BaseLifecycleViewGroup(context) {
    private val coverImage = addShapeableImageView(-1, -1, configurator = { coverLayer() })
    private val titleText = addTextViewWithDefaults(configurator = { titleLayer() })
    private var item: FeedItem? = null
    private var needsReload: Boolean = false

    init {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        applyBackground()
        // Both events are logged before navigating, with an empty book_id when there is no drama.
        // Books go to console, other items go to phone, and nothing happens without a drama.
        bindClick {
            logEvent(EventDiscover.NEW_SHELF_CLICK.key(), Param("book_id", item?.drama?.dramaId ?: ""))
            logEvent(EventViewpager.VIEWPAGER_NEW_SHELF_CLICK.key())
            if (item?.isBook() == true) {
                item?.drama?.let { console(it) }
                return@bindClick
            }
            val drama = item?.drama ?: return@bindClick
            phone(drama)
        }
    }

    fun bind(data: FeedItem) {
        item = data
        // Rebinding always clears the reload flag.
        needsReload = false
        titleText.text = item?.drama?.localName
        item?.drama?.localCoverUrl.loadImage(coverImage)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only attached tiles follow currentType, because the observer is removed on detach.
        DiscoverManager.currentType.observe(this, observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiscoverManager.currentType.removeObserver(observer)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        coverImage.layoutAtStart(0, 0)
        titleText.layoutInGravity(0, coverImage.bottom + titleText.marginTop, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // The cover is 3:4. For example, a width of 300 gives a height of 400.
        val height = width * 4 / 3
        coverImage.layoutParams = ViewGroup.MarginLayoutParams(width, height)
        measureChild(coverImage, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        // The height is the cover plus the title with margins, resolved against the parent's spec.
        setMeasuredDimension(
            widthMeasureSpec,
            View.resolveSize(coverImage.getHeightWithMargins() + titleText.getHeightWithMargins(), heightMeasureSpec)
        )
    }

    companion object Defaults {
        const val INITIAL_STATE = 0
    }

    private val observer: RankingObserver

    /**
     * Assigned in the last init block. It is only read from attach and detach, which run after
     * construction.
     */
    init {
        observer = RankingObserver(this, 1)
    }
}
