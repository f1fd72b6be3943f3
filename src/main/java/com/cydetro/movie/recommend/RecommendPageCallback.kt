package com.cydetro.movie.recommend

import android.content.Context
import androidx.viewpager2.widget.ViewPager2

/** Plays the card the carousel settles on, once the pager has laid it out. */
class RecommendPageCallback(
    private val pager: ViewPager2,
    private val layout: RecommendLayout,
    private val context: Context,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        pager.post { layout.playAt(position) }
    }
}
