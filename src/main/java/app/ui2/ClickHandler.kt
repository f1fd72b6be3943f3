/*
 * Handles clicks for a MovieDetailView: kind 0 switches the clicked ImageView to the expand-more
 * icon and rebinds its click to a kind 1 handler, and any other kind sets the owner's pending
 * flag.
 */
package app.ui2

import android.view.View
import android.widget.ImageView
import app.ui.setOnClick
import com.cydetro.movie.R

class ClickHandler(
  val caller: MovieDetailView,
  val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    val owner = caller
    when (kind) {
      0 -> {
        val imageView = p1 as ImageView
        val key = MovieDetailView.ZERO_VALUE
        imageView.setImageResource(R.drawable.ic_expand_more)
        // Replacing the listener makes the next click on this same icon run the else branch
        // instead of repeating this one.
        imageView.setOnClick(ClickHandler(owner, 1))
      }
      else -> {
        val view = p1 as View
        val key = MovieDetailView.ZERO_VALUE
        owner.pending = true
      }
    }
    return Unit
  }
}
