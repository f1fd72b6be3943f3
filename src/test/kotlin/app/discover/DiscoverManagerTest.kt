package app.discover

import com.cydetro.movie.home.HomeModel
import com.cydetro.movie.home.RankingList
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverManagerTest {
    @Test
    fun sectionsKeepOnlySummarizedDramasAndBindRankings() {
        val model = Gson().fromJson(
            """{"banner":["a","gone"],"trending":["b"],"feed":["gone","b","a"],
               "rankings":{"hot":[{"id":"b","rank":900},{"id":"gone","rank":10}]},
               "dramaSummary":{"a":{"id":"a","name":"A"},"b":{"id":"b","name":"B"}}}""",
            HomeModel::class.java
        )
        // The app builds from the model it holds (loadLocalHome, fetchHome).
        DiscoverManager.homeModel = model
        val items = DiscoverManager.buildItems(model)
        // No upcoming or new releases in this model: those sections are left out or empty.
        assertEquals(
            listOf(RankingTab.BANNER, RankingTab.MUST_WATCH, RankingTab.DISCOVER_RANKINGS, RankingTab.NEW_RELEASE_2,
                RankingTab.LABEL_2, RankingTab.DRAMA_2, RankingTab.DRAMA_2, RankingTab.FOOTER),
            items.map { it.type }
        )
        assertEquals(listOf("a"), (items[0].value as List<*>).map { (it as FeedItem).drama.id })
        // Without server recommendations the must-watch section shows the trending dramas.
        assertEquals(listOf("b"), (items[1].value as List<*>).map { (it as FeedItem).drama.id })
        // Feed ids missing from the summary are dropped before the positions are counted.
        assertEquals(listOf("b" to 0, "a" to 1), items.filter { it.type == RankingTab.DRAMA_2 }
            .map { (it.value as FeedItem).let { f -> f.drama.id to f.position } })
        val hot = (items[2].value as RankingList).hot!!
        assertEquals(listOf("B", null), hot.map { it.drama?.name })
        assertEquals(listOf(0, 1), hot.map { it.position })
        assertEquals(RankingTab.DISCOVER_RANKINGS_HOT, hot[1].type)
    }
}
