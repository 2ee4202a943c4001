package pl.norririo.treespot.search

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeSearchTest : AppTest() {

    @Test
    fun homeSearchFindsPlacesArticlesAndTripsAndOpensAResult() {
        startOnHome()
        val found = steps("tap Search", "tapid global_search_label", "type query_edit_text_view=sianki", "wait 800")
        listOf("Church in Sianki", "History of Sianki", "Audio guide: Sianki").forEach {
            assertTrue(found, found.contains("row_search_result_name: $it"))
        }

        val detail = steps("tap Church in Sianki", "wait 1000")
        assertTrue(detail, detail.contains("item_detail_name: Church in Sianki"))
    }
}
