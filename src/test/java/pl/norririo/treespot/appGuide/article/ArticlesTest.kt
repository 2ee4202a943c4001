/*
 * Drives the Information tile through the app host. It checks the article list order, search by
 * name with its empty state, and an article's detail with its HTML tags removed and its photo
 * opening in the gallery dialog.
 */
package pl.norririo.treespot.appGuide.article

import host.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ArticlesTest : AppTest() {

    @Test
    fun theInformationTileListsArticlesByWeightSearchesThemAndOpensOneWithItsPhotosInTheGallery() {
        startOnHome()
        var screen = steps("tap Information", "wait 1000")
        // The first name's index must fall in 0 until the second's, so the first article is
        // present and listed before the second. A missing first name gives -1 and fails.
        assertTrue(screen, screen.indexOf("item_name: About the Upper San valley") in 0 until screen.indexOf("item_name: History of Sianki"))

        screen = steps("tap Search", "type search_src_text=Sianki", "wait 800")
        assertTrue(screen, screen.contains("item_name: History of Sianki") && !screen.contains("About the Upper San valley"))
        screen = steps("type search_src_text=zzz", "wait 800")
        assertTrue(screen, screen.contains("articles_empty_list: No results") && !screen.contains("item_name"))

        // Clearing the search text brings the full list back, so the first article can be tapped.
        screen = steps("type search_src_text=", "wait 800", "tap About the Upper San valley", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: About the Upper San valley"))
        assertTrue(screen, screen.contains("article_description: The Upper San valley lies in the Bieszczady mountains."))
        // No raw paragraph tag may remain in the shown description.
        assertFalse(screen, screen.contains("<p>"))

        screen = steps("touch article_photo_pager_container", "wait 500")
        assertTrue(screen, screen.contains("dialog:\n  -: San valley"))
    }
}
