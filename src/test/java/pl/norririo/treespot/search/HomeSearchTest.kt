package pl.norririo.treespot.search

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.treespot.dolinaGornegoSanu.R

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

    @Test
    fun limitsEachSourceRejectsABlankConfirmKeepsTheQueryOverARecreateAndBackStopsTheSearch() {
        startOnHome()
        steps("tap Search", "tapid global_search_label", "type query_edit_text_view=a", "wait 800")
        // "a": 3 of the 5 places, both articles, the 3 trips and the screens Articles and Places
        assertEquals(10, host.activity.findViewById<RecyclerView>(R.id.global_search_result_list).adapter!!.itemCount)
        val blank = steps("type query_edit_text_view=", "enter query_edit_text_view")
        assertTrue(blank, blank.contains("toast: Type what you are looking for"))

        val recreated = steps("type query_edit_text_view=manor", "wait 800", "recreate", "wait 500", "tapid search", "wait 500")
        assertTrue(recreated, recreated.contains("query_edit_text_view: manor"))
        // the home sets no back policy: stop_queering, so Back ends the search and the label shows the hint
        val back = steps("back", "wait 500")
        assertTrue(back, back.contains("label_text_view: Search…") && !back.contains("query_edit_text_view"))
    }

    @Test
    fun inPolishWordsAreFoundTypedWithoutTheirPolishLetters() {
        startOnHome()
        steps("tap Settings", "wait 3000")
        host.activity.findViewById<View>(R.id.language_pl).performClick() // below the screen's fold, where tapid can't reach
        steps("wait 1500", "back", "wait 1000", "tapid search", "tapid global_search_label")
        val place = steps("type query_edit_text_view=przelecz", "wait 800")
        val capital = steps("type query_edit_text_view=zrodla", "wait 800")
        val screen = steps("type query_edit_text_view=artykuly", "wait 800")
        LanguageManager(host.activity as AppCompatActivity).setLanguage(null, "en") // back to the host's language for the next tests
        // The home is built anew for the language; the search left open in the one before takes no Back press: it closes the app
        val closed = steps("wait 500", "back")
        assertTrue(closed, closed.contains("the app is closed"))
        assertTrue(place, place.contains("row_search_result_name: Przełęcz Użocka"))
        // a capital Polish letter too
        assertTrue(capital, capital.contains("row_search_result_name: Źródła Sanu"))
        assertTrue(screen, screen.contains("row_search_result_name: Artykuły"))
    }
}
