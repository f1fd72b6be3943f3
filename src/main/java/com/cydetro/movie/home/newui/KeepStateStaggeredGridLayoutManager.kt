package com.cydetro.movie.home.newui

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** The Discover feed's two-column grid. */
class KeepStateStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
