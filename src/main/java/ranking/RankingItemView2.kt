/*
 * A fixed-height ranking row that shows a 1-based rank number, a cover image, a title and a heat
 * value, coloring them from the record's position and list type. The children are created as
 * fields, and bind fills them from a RankingDrama and keeps the record in item. onMeasure and
 * onLayout place the children by hand from left to right: the rank number is centered vertically,
 * the spacer and cover start after it, and the title and heat label are stacked after the cover.
 * While attached, the row observes DiscoverManager.currentType through attachListener and stops
 * observing on detach.
 */
package ranking

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import app.discover.DiscoverManager
import app.discover.RankingTab
import app.foryou.ActionHandler2
import app.share.loadImage
import app.ui.DimenUtils.dp
import app.ui.addEmptyView
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.getHeightWithMargins
import app.ui.getStringCompat
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.setOnClick
import com.google.android.material.imageview.ShapeableImageView
import com.cydetro.movie.R
import com.cydetro.movie.home.RankingDrama
import java.util.Locale
import view.BaseLifecycleViewGroup

class RankingItemView2(context: Context) : BaseLifecycleViewGroup(context) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Stays null until bind runs, and afterwards holds the last bound record.
     */
    var item: RankingDrama? = null
    val rankNumber: AppCompatTextView = addTextViewWithDefaults(dp(54), WRAP_CONTENT, configurator = ViewStyler(6))
    val spacer: View = addEmptyView(MATCH_PARENT, MATCH_PARENT, this, configurator = ViewStyler(7))
    val cover: ShapeableImageView = addShapeableImageView(dp(57), dp(76), this, configurator = ViewStyler(8))
    val title: AppCompatTextView = addTextViewWithDefaults(MATCH_PARENT, WRAP_CONTENT, configurator = ViewStyler(9))
    val heatLabel: AppCompatTextView = addTextViewWithDefaults(configurator = ViewStyler(10))

    init {
        val itemHeight = dp(100)
        // The row always spans the full width at 100dp tall, and onLayout centers the rank number
        // within that height.
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, itemHeight)
        setOnClick(ActionHandler2(6, this, context))
    }

    /**
     * The color depends on the zero-based position. Positions 0, 1 and 2 each get their own color,
     * and any other value, negative ones included, falls to the default color that
     * setOriginalLabelColor also uses.
     */
    private fun setHotLabelColor(drama: RankingDrama) {
        val color: Int = when (drama.position) {
            0 -> {
                Color.parseColor("#FF0066")
            }
            1 -> {
                Color.parseColor("#FF5719")
            }
            2 -> {
                Color.parseColor("#F8B224")
            }
            else -> {
                Color.parseColor("#A0A0A0")
            }
        }
        rankNumber.setTextColor(color)
    }

    /**
     * Uses the same position scheme with a separate palette for the original lists; only the else
     * color is shared with the hot palette.
     */
    private fun setOriginalLabelColor(drama: RankingDrama) {
        val color: Int = when (drama.position) {
            0 -> {
                Color.parseColor("#FFD561")
            }
            1 -> {
                Color.parseColor("#F7BC88")
            }
            2 -> {
                Color.parseColor("#EFEFEF")
            }
            else -> {
                Color.parseColor("#A0A0A0")
            }
        }
        rankNumber.setTextColor(color)
    }

    fun bind(data: RankingDrama) {
        item = data
        // Positions are zero-based, so position 0 is shown as "1".
        rankNumber.text = (data.position + 1).toString()
        data.drama?.localCoverUrl.loadImage(cover)
        title.text = data.drama?.localName
        // Shows the heat value in thousands with one decimal, and Locale.US forces a dot
        // separator. For example, rank 12345 becomes 12.345 and is shown as "12.3K".
        val heatLabelText = String.format(Locale.US, "%.1fK", data.rank / 1000f)
        heatLabel.text = heatLabelText
        if (data.type == RankingTab.DISCOVER_RANKINGS_ROMANCE || data.type == RankingTab.TAB_RANKINGS_ROMANCE) {
            heatLabel.setTextColor(Color.parseColor("#F8B224"))
            heatLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hearts, 0, 0, 0)
            heatLabel.append(" ")
            heatLabel.append(R.string.text_love_point.getStringCompat(this))
        } else {
            heatLabel.setTextColor(Color.parseColor("#FF0066"))
            heatLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_drama_flame, 0, 0, 0)
        }
        // The rank number color is chosen separately from the heat label. Original lists use their
        // own palette, and every other type, romance included, uses the hot palette.
        when (data.type) {
            RankingTab.DISCOVER_RANKINGS_ORIGINAL, RankingTab.TAB_RANKINGS_ORIGINAL -> {
                setOriginalLabelColor(data)
            }
            else -> {
                setHotLabelColor(data)
            }
        }
    }

    /**
     * A single instance is kept so that onDetachedFromWindow removes the same observer that
     * onAttachedToWindow added; a fresh instance there would never be removed.
     */
    val attachListener = RankingObserver(this, 2)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again on every attach, with the view itself as the lifecycle owner.
        DiscoverManager.currentType.observe(this, attachListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiscoverManager.currentType.removeObserver(attachListener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centers the rank number vertically. For a 300px-tall row and a rank number 60px tall
        // with margins, the top is (300 - 60) / 2 = 120.
        val rankTop = (bottom - top - rankNumber.getHeightWithMargins()) / 2
        rankNumber.layoutAtStart(0, rankTop)
        // start is the x offset just past the rank column. The spacer and cover both begin there,
        // and the cover adds its own left margin.
        var start = rankNumber.getWidthWithMargins()
        spacer.layoutAtStart(start, 0)
        cover.layoutInGravity(start + ((cover.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0), (cover.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, Gravity.START)
        // The title and heat label share the start offset after the cover's width with margins.
        // The heat label sits below title.bottom, so the title must be laid out first.
        start += cover.getWidthWithMargins()
        title.layoutInGravity(start + ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0), (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, Gravity.START)
        heatLabel.layoutInGravity(start + ((heatLabel.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0), title.bottom + ((heatLabel.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0), Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The rank number must be measured first, because its width is read as the space already
        // used by the spacer and title. The spacer and title are measured with margins against
        // that used width so they fill what remains.
        measureChild(rankNumber, widthMeasureSpec, heightMeasureSpec)
        val spacerStart = rankNumber.getWidthWithMargins()
        measureChildWithMargins(spacer, widthMeasureSpec, spacerStart, heightMeasureSpec, 0)
        measureChild(cover, widthMeasureSpec, heightMeasureSpec)
        // The title starts after both fixed columns, so the cover must be measured before this sum
        // is taken.
        val titleStart = rankNumber.getWidthWithMargins() + cover.getWidthWithMargins()
        measureChildWithMargins(title, widthMeasureSpec, titleStart, heightMeasureSpec, 0)
        measureChild(heatLabel, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

}
