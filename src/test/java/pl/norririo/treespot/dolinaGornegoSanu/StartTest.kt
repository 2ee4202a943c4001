package pl.norririo.treespot.dolinaGornegoSanu

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun theSplashBuildsTheGuideAndHomeShowsItsNineTiles() {
        val home = startOnHome()

        assertTrue(home, home.startsWith("activity: ${javaClass.`package`!!.name}.navigation.intro.SingleStackIntroActivity"))
        assertEquals(home, 9, Regex("shortcut_name: ").findAll(home).count())
    }
}
