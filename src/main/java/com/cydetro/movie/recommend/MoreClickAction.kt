package com.cydetro.movie.recommend

import android.view.View

/** The button under the carousel opens the centre card, as a tap on that card does. */
class MoreClickAction(private val layout: RecommendLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        layout.pagerAdapter.onItemClick(layout.pager.currentItem)
    }
}
