/*
 * Places a detail screen by hand. An avatar sits at the top start, with a centered profile title
 * and a divider under the title. The cover image, description and genre are stacked below it,
 * centered horizontally, followed by an empty view sized MATCH_PARENT. onMeasure measures every
 * child with the parent's specs. onLayout first sums the stacked children's heights to work out
 * the cover's top margin, then places each child from the bottom of the one above it. Tapping the
 * cover sets pending.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import app.ui.LayoutHelper
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.applyMarginInsets
import app.ui.heightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import com.cydetro.movie.R
import view.ViewCreators
import kotlin.math.roundToInt

class MovieDetailView(context: Context) : ViewGroup(context) {

    /**
     * Becomes true when the cover is tapped. Nothing in this class sets it back to false.
     */
    var pending: Boolean = false

    private val nickname = ViewCreators.avatar(this)
    private val name = ViewCreators.text(this, R.string.profile)
    private val divider = ViewCreators.divider(this)

    private val cover = addImageView {
        setOnClickListener { pending = true }
    }
    private val description = addTextViewWithDefaults {
    }
    private val genre = addTextViewWithDefaults {
    }

    private val btn = addEmptyView(MATCH_PARENT, MATCH_PARENT, this) {
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val availableHeight = bottom - top
        val contentHeight = listOf(
            nickname, name, cover, description, genre
        ).sumOf { it.heightWithMargins }

        // Push the content down by part of the free vertical space
        val spare = availableHeight - contentHeight
        // Worked example: height 1000 and content 650 give spare 350, and 350 / 3.5 = 100 px of
        // top margin for the cover. If the content is taller than the view, spare is negative,
        // e.g. -70 gives -20, which pulls the cover up.
        val topPadding = (spare / 3.5f).roundToInt()

        // Must run before the cover is placed, because that placement reads cover.marginTop.
        LayoutHelper.updateMargins(cover, top = topPadding)

        // Header
        nickname.layoutInGravity(nickname.marginLeft, nickname.marginTop, Gravity.START)
        // Placed at top 0, so the title shares its row with the avatar, which sits at its own
        // margins.
        name.layoutInGravity(ZERO_VALUE, ZERO_VALUE, Gravity.CENTER_HORIZONTAL)
        divider.layoutAtStart(ZERO_VALUE, name.bottom)

        // Content
        cover.layoutInGravity(ZERO_VALUE, name.bottom + cover.marginTop, Gravity.CENTER_HORIZONTAL)
        // Each text's top is the previous view's bottom plus its own top margin, so these calls
        // must stay in this order: each one reads the bottom set by the call before it.
        description.layoutInGravity(
            ZERO_VALUE,
            cover.bottom + description.marginTop,
            Gravity.CENTER_HORIZONTAL
        )
        genre.layoutInGravity(
            ZERO_VALUE,
            genre.marginTop + description.bottom,
            Gravity.CENTER_HORIZONTAL
        )

        // Full-size action area below the texts
        btn.layoutInGravity(
            ZERO_VALUE,
            genre.bottom + btn.marginTop,
            Gravity.START
        )
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
        applyMarginInsets(5, this)
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
