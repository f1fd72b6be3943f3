package app.discover

import androidx.annotation.StringRes
import com.cydetro.movie.R

/**
 * Kinds of the home feed's sections and tabs. The ordinal is the list's view type; key starts the
 * events "<key>_show", "<key>_click" and "<key>_visit"; label titles a section (0 where none shows).
 */
enum class RankingTab(val key: String, @StringRes val label: Int = 0) {
    NONE("none"),
    BANNER("homepage_banner"),
    MUST_WATCH("homepage_mustwatch", R.string.popular),
    DISCOVER_RANKINGS("homepage_rankings", R.string.banner_rank),
    DISCOVER_RANKINGS_HOT("homepage_rankings_hot", R.string.discover_rankings_hot),
    DISCOVER_RANKINGS_ORIGINAL("homepage_rankings_original", R.string.discover_rankings_original),
    DISCOVER_RANKINGS_ROMANCE("homepage_rankings_romance", R.string.discover_rankings_romance),
    NEW_RELEASE_2("homepage_new", R.string.new_title),
    UPCOMING_2("homepage_upcoming", R.string.upcoming_label),
    LABEL_2("homepage_label", R.string.filter_trends),
    DRAMA_2("homepage_drama"),
    FOOTER("homepage_footer"),
    TAB_DISCOVER("tab_discover"),
    TAB_NEW("tab_new", R.string.new_title),
    TAB_RANKINGS_HOT("tab_rankings_hot", R.string.discover_rankings_hot),
    TAB_RANKINGS_ORIGINAL("tab_rankings_original", R.string.discover_rankings_original),
    TAB_RANKINGS_ROMANCE("tab_rankings_romance", R.string.discover_rankings_romance),
}
