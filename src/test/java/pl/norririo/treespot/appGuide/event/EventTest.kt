/*
 * Checks that scanning a QR code whose link ends in an event number opens that event on the place
 * detail screen once the camera is granted.
 */
package pl.norririo.treespot.appGuide.event

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class EventTest : AppTest() {

    @Test
    fun aQrCodeOfAnEventOpensItOnThePlaceDetailScreen() {
        startOnHome()
        val screen = steps("grant CAMERA", "tap QR codes", "wait 800", "qr https://treespot.example/#40", "wait 1500")

        assertTrue(screen, screen.contains("item_detail_name: San River Days"))
        assertTrue(screen, screen.contains("place_description: A fair on the San river."))
    }
}
