package app.home

import androidx.appcompat.widget.AppCompatImageView
import app.ui2.StarRatingView
import com.cydetro.movie.R

/** Kind 4 sets up star [index] of a [StarRatingView]: its tag, the empty-star image and its click. */
class HomeCallback(val index: Int, val target: Any?, val kind: Int) : (AppCompatImageView) -> Unit {
    override fun invoke(star: AppCompatImageView) {
        val ratingView = target as StarRatingView
        star.tag = index
        star.setImageResource(R.drawable.ic_star_empty)
        star.setOnClickListener { with(StarRatingView) { star.onStarClick(ratingView, it) } }
    }
}
