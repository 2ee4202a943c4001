/*
 * Feeds scanned codes to the QR screen. Item codes ending in #id open an article, a place or a
 * trip, and an unreadable code shows an error toast. A denied camera is reported by a toast, and a
 * web address leaves the app through an outside intent.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QrTest : AppTest() {

    @Test
    fun aScannedItemCodeOpensItsArticlePlaceOrTripAndAGarbledOneTheError() {
        startOnHome()
        var screen = steps("tap QR codes", "grant", "qr https://guide.example/qr#50", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: About the Upper San valley"))
        screen = steps("back", "tap QR codes", "qr garbled")
        assertTrue(screen, screen.contains("toast: An error occurred"))
        screen = steps("tap QR codes", "qr https://guide.example/qr#25", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Church in Sianki"))
        screen = steps("back", "tap QR codes", "qr https://guide.example/qr#13", "wait 1500")
        assertTrue(screen, screen.contains("Trail around the valley"))
    }

    @Test
    fun aDeniedCameraIsToldAndAWebAddressOpensTheBrowser() {
        startOnHome()
        assertTrue(steps("tap QR codes", "deny").contains("toast: Camera access is needed to read QR codes"))
        steps("tap QR codes", "grant", "qr https://www.example.com/trails", "wait 500")
        // host.outside must hold exactly one intent, whose data is the scanned address.
        assertEquals("https://www.example.com/trails", host.outside.single().dataString)
    }
}
