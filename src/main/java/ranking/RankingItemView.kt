/*
 * Draws one ranking row: a rank number, a cover image, the title and a view count beneath it. bind
 * stores the RankingDrama and fills the children, choosing colors and icons from the entry's tab
 * type and position. While attached, the view observes DiscoverManager.selectedTab through a
 * RankingObserver of kind 0, which reads item to decide whether to log a show event. onMeasure
 * sizes the rank and cover first so the title gets the remaining width, and onLayout lines them up
 * left to right with the view count under the title.
 */
package ranking

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import app.discover.DiscoverManager
import app.foryou.ActionHandler2
import app.discover.RankingTab
import app.share.loadImage
import app.ui.DimenUtils
import app.ui.addShapeableImageView
import app.ui.addTextView
import app.ui.getHeightWithMargins
import app.ui.getStringCompat
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.onClick
import app.ui.setRoundedBackground
import com.google.android.material.imageview.ShapeableImageView
import com.cydetro.movie.R
import com.cydetro.movie.home.RankingDrama
import view.BaseLifecycleViewGroup
import java.util.Locale

class RankingItemView(context: Context) : BaseLifecycleViewGroup(context) {

    companion object {
        const val INDEX_ZERO = 0
    }

    val rankText: AppCompatTextView
    val coverImage: ShapeableImageView
    val titleText: AppCompatTextView
    val viewsText: AppCompatTextView
    /**
     * Null until the first bind; RankingObserver skips logging while it is null.
     */
    var item: RankingDrama? = null

    val listener: RankingObserver

    init {
        rankText = addTextView(DimenUtils.dp(48), -2) { }
        coverImage = addShapeableImageView(DimenUtils.dp(67.5), DimenUtils.dp(90), this) { }
        titleText = addTextView(-1, -2) { }
        viewsText = addTextView { }

        // Row height is fixed at 90dp, the same as the cover's height.
        layoutParams = ViewGroup.MarginLayoutParams(-1, DimenUtils.dp(90))
        setRoundedBackground(DimenUtils.dpFloat(8))
        onClick(ActionHandler2(3, this, context))
        listener = RankingObserver(this, 0)
    }

    fun bind(data: RankingDrama) {
        item = data

        // Positions are zero-based, so position 0 shows as 1.
        rankText.text = (data.position + 1).toString()

        data.drama?.localCoverUrl.loadImage(coverImage)
        titleText.text = data.drama?.localName

        // Locale.US keeps a dot as the decimal separator on every device; a rank of 2500 shows as
        // 2.5K.
        val views = String.format(Locale.US, "%.1fK", data.rank / 1000f)
        viewsText.setText(views)

        if (data.type == RankingTab.DISCOVER_RANKINGS_ROMANCE) {
            viewsText.setTextColor("#F8B224".toColorInt())
            viewsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_trend_up, 0, 0, 0)
            // Appended after setText, so the label reads as the count, a space, then the romantic
            // string.
            viewsText.append(" ")
            viewsText.append(getStringCompat(R.string.romantic, this))
        } else {
            viewsText.setTextColor("#FF0066".toColorInt())
            viewsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hot, 0, 0, 0)
        }

        // Only original-tab entries use the second palette; romance and every other type take the
        // hot colors.
        when (data.type) {
            RankingTab.DISCOVER_RANKINGS_ORIGINAL -> setOriginalLabelColor(data)
            else -> setHotLabelColor(data)
        }
    }

    /**
     * The first three positions get their own colors and every later one is gray.
     */
    private fun setHotLabelColor(drama: RankingDrama) {
        rankText.setTextColor(
            when (drama.position) {
                0 -> "#FF0066".toColorInt()
                1 -> "#FF5719".toColorInt()
                2 -> "#F8B224".toColorInt()
                else -> "#A0A0A0".toColorInt()
            }
        )
    }

    private fun setOriginalLabelColor(drama: RankingDrama) {
        rankText.setTextColor(
            when (drama.position) {
                0 -> "#FFD561".toColorInt()
                1 -> "#F7BC88".toColorInt()
                2 -> "#EFEFEF".toColorInt()
                else -> "#A0A0A0".toColorInt()
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach so a recycled or removed row stops reacting to tab
        // changes.
        DiscoverManager.selectedTab.observe(this, listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiscoverManager.selectedTab.removeObserver(listener)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centers the rank text vertically: in a 180 px row with a 40 px rank view, it starts at
        // 70.
        val childTop = (b - t - rankText.getHeightWithMargins) / 2
        layoutAtStart(rankText, 0, childTop)

        var childLeft = rankText.getWidthWithMargins
        layoutInGravity(
            coverImage,
            childLeft + (coverImage.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.leftMargin ?: 0),
            coverImage.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.topMargin ?: 0,
            Gravity.START
        )

        childLeft += coverImage.getWidthWithMargins
        layoutInGravity(
            titleText,
            childLeft + (titleText.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.leftMargin ?: 0),
            titleText.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.topMargin ?: 0,
            Gravity.START
        )

        // The view count shares the title's left edge and starts right below the title's bottom,
        // so the title must be laid out first.
        layoutInGravity(
            viewsText,
            childLeft + (viewsText.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.leftMargin ?: 0),
            titleText.bottom + (viewsText.layoutParams?.let { it as? ViewGroup.MarginLayoutParams }?.topMargin ?: 0),
            Gravity.START
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(rankText, widthMeasureSpec, heightMeasureSpec)
        measureChild(coverImage, widthMeasureSpec, heightMeasureSpec)

        val usedWidth = rankText.getWidthWithMargins + coverImage.getWidthWithMargins
        // Passing the rank and cover widths as used width leaves the title only the rest of the
        // row, so it wraps there.
        measureChildWithMargins(titleText, widthMeasureSpec, usedWidth, heightMeasureSpec, 0)
        measureChild(viewsText, widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
