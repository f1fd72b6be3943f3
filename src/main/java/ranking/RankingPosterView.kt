/*
 * Draws one banner poster: a center-cropped cover that fills the width at a 3:4 ratio, with a
 * badge anchored at the bottom end. Tapping the poster opens the bound FeedItem through
 * DiscoverManager.openDrama, and does nothing while item is null. BannerAdapter sets item and
 * loads the cover when binding.
 */
package ranking

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.marginRight
import com.google.android.material.imageview.ShapeableImageView
import app.discover.DiscoverManager
import app.discover.FeedItem
import app.ui.addImageView
import app.ui.addShapeableImageView
import app.ui.applyPaddingInsets
import app.ui.dp
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import app.ui.measuredHeightWithMargins
import app.ui.onClick

class RankingPosterView : ViewGroup
{
    val cover: ShapeableImageView
    val badge: AppCompatImageView
    var item: FeedItem? = null

    constructor(context: Context): super(context)
    {
        cover = addShapeableImageView(-1, -1)
        {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        badge = addImageView()
        {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        // Adds 6 dp of inset on each side.
        applyPaddingInsets(left = 6.dp, right = 6.dp)
        onClick { item?.let { DiscoverManager.openDrama(context, it) } }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Cover keeps a 3:4 aspect ratio
        val h = w * 4 / 3
        measureChild(
            cover,
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
        // The badge is measured against the parent's specs, not the cover's size.
        measureChild(badge, widthMeasureSpec, heightMeasureSpec)
        // resolveSize keeps the 3:4 height unless the parent's height spec limits or fixes it.
        setMeasuredDimension(widthMeasureSpec, resolveSize(h, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        cover.layoutAtStart(0, 0)
        // The y offset is the view height minus the badge's height with margins, which puts the
        // badge's bottom margin edge on the bottom edge.
        badge.layoutInGravity(
            badge.marginRight,
            b - t - badge.measuredHeightWithMargins,
            Gravity.END
        )
    }

    companion object
    {
        const val INDEX = 0
    }
}
