/*
 * A card with a title and an icon centered over each other and a close button at the end edge,
 * whose height follows the width at 100/128, capped at 50dp. The card passes itself to
 * ActionHandler2 with kind 23 as its click handler. Its public fields, record, index and
 * dismissCallback, are therefore reachable from that handler.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.layoutInGravity
import app.ui.setClickHandler
import app.ui.setFontWeight
import app.ui.setMarginsDp
import app.ui.setPaddingDp
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord
import app.foryou.ActionHandler2

/** Card whose height follows a 128:100 width ratio, capped at 50dp. */
class OverlayCardView(context: Context) : ViewGroup(context) {

    val iconView: AppCompatImageView = addImageView {
        setPaddingDp(bottom = 10.dp)
        setImageResource(R.drawable.ic_overlay_card)
    }
    val closeButton: AppCompatImageView = addImageView { setImageResource(R.drawable.ic_close_white) }
    val titleView: AppCompatTextView = addTextViewWithDefaults {
        setPaddingDp(bottom = 8.dp)
        setTextColor(Color.WHITE)
        setFontWeight(600)
        textSize = 14f
    }

    /** Item model backing this card. */
    var record: EpisodeRecord? = null

    var index: Int = 0

    /** Callback supplied by the owner of this card. */
    var dismissCallback: () -> Unit = { }

    init {
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setMarginsDp(2.5.dp, 5.dp, 2.5.dp, 5.dp)
        // The click runs ActionHandler2 kind 23, which reads dismissCallback at click time.
        setClickHandler(ActionHandler2(this, 23, context))

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        // Integer arithmetic: a 320px width gives 320 * 100 / 128 = 250px; if 50dp is smaller, say
        // 150px at 3x density, the height becomes 150px.
        val aspect = MeasureSpec.getSize(widthMeasureSpec) * 100 / 128
        val maxHeight = 50.dp
        val h = if (aspect > maxHeight) maxHeight else aspect
        // resolveSize keeps the computed height under UNSPECIFIED, uses the parent's size under
        // EXACTLY and the smaller of the two under AT_MOST.
        setMeasuredDimension(widthMeasureSpec, resolveSize(h, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Title and icon get the same centered position, and the close button is placed at the end
        // edge with no vertical offset.
        titleView.layoutInGravity(0, 0, Gravity.CENTER)
        iconView.layoutInGravity(0, 0, Gravity.CENTER)
        closeButton.layoutInGravity(0, 0, Gravity.END)
    }
}
