/*
 * Scrolls home down by its scroll arrow, taps the panorama's clickable mask and checks that the
 * app activity opens with a detail shown.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class HomePanoramaTest : AppTest() {

    @Test
    fun aTapOnHomesPanoramaOpensItsDetail() {
        startOnHome()
        val screen = steps("swipe scroll_arrow down", "wait 1500", "tapid panorama_clickable_mask", "wait 1500")

        assertTrue(screen, screen.startsWith("activity: pl.norririo.treespot.dolinaGornegoSanu.navigation.AppActivity") && screen.contains("show_detail: "))
    }
}
