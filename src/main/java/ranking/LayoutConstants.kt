package ranking

import app.ui.dp

/** Sizes shared by the Rankings tab's pager and tabs. */
object LayoutConstants {
    /** The header (icons and the home tab strip) that the pages start under. */
    val topOffset: Int get() = HomeHeaderView.headerHeight

    /** Side padding of the Rankings pager, where the neighbouring pages show. */
    val pagePadding: Int get() = 16.dp

    /** The ranking tabs' height, measured by RankingPagerView. */
    var tabHeight = 0
}

object RankingSpacing {
    /** The ranking tabs sit 8dp under the header. */
    val TAB_MARGIN: Int get() = HomeHeaderView.headerHeight + 8.dp
}

/** The Discover page's top bar. */
object DiscoverTopBar {
    /** Its height: the header over the feed, which fades in on scroll. */
    val EMPTY_HEIGHT: Int get() = HomeHeaderView.headerHeight
}
