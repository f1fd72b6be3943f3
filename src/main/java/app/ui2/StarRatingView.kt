/*
 * Lays out a horizontal row of star images and reports a 1-based rating when a star is clicked.
 * Setting numStars adds that many image views. onStarClick reads the clicked star's Int tag, fills
 * the stars up to it, and passes the result to the registered callback.
 */
package app.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import app.home.HomeCallback
import app.ui.addImageView
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutAtStart
import com.cydetro.movie.R
class StarRatingView(context: Context) : ViewGroup(context) {
    private var onRatingChange: ((Int) -> Unit)? = null

    fun setOnRatingChange(block: (Int) -> Unit) {
        onRatingChange = block
    }

    var numStars = 0
        set(value) {
            field = value
            for (i in 0 until value) {
                addImageView(HomeCallback(i, this, 4))
            }
        }

    private fun setRating(rating: Int) {
        // rating is a 0-based index, and every star up to and including it is filled: rating 2
        // fills stars 0, 1 and 2 and empties the rest.
        children.forEachIndexed { index, view ->
            if (index <= rating) {
                (view as ImageView).setImageResource(R.drawable.ic_star_filled)
            } else {
                (view as ImageView).setImageResource(R.drawable.ic_star_empty)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        children.forEach { view ->
            view.layoutAtStart(x, 0)
            x += view.getWidthWithMargins()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The width is the sum of star widths with margins and the height is the tallest star,
        // matching the left-to-right placement in onLayout.
        val w = children.fold(0) { acc, view -> acc + view.getWidthWithMargins() }
        val h = children.maxOf { it.getHeightWithMargins() }
        setMeasuredDimension(
            resolveSize(w, widthMeasureSpec),
            resolveSize(h, heightMeasureSpec)
        )
    }

    companion object {

        @JvmStatic
        fun ImageView.onStarClick(starRatingView: StarRatingView, it: View) {
            // The tag must be an Int holding the star's 0-based position.
            val rating = (tag as Int)
            starRatingView.setRating(rating)
            // The listener receives a 1-based rating
            starRatingView.onRatingChange?.invoke(rating + 1)
        }
    }
}
