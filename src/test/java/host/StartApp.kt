/*
 * The start command: runs the app in the Robolectric host (AppHost) from its launcher activity, takes a user's
 * steps and prints the current activity and the texts on screen (view id: text) after each of them:
 *
 *   mvn -B -q test -Dtest=StartApp -Dsteps='wait 3000;tap Miejsca;print'
 *
 * Steps, separated by ';':
 *   tap <text>              taps the view whose text or description is <text> (else contains it), or a menu item
 *   tapid <id>              taps the view with that id (entry name, e.g. fab or android:id/button1)
 *   swipe <id> up|down      drags a finger from that view half the screen up or down
 *   touch <id>              a finger taps the middle of that view (whatever is on top there, e.g. a pager's photo)
 *   type <id>=<text>        types <text> into that field
 *   back                    presses Back
 *   wait <ms>               lets the app work for <ms>
 *   grant [permission...]   grants the named permissions (e.g. ACCESS_FINE_LOCATION), or the ones the app asks for
 *   deny [permission...]    denies them; either answers the app's question
 *   location <lat>,<lon>    the device is there (GPS and network)
 *   marker <title>          taps the map's marker with that title (print lists them), or the one nearest <lat>,<lon>
 *   mapclick <lat>,<lon>    taps the map at that point; maplongclick <lat>,<lon> long-presses it
 *   mapmove <lat>,<lon>,<zoom>  moves the map there by hand
 *   qr <text>               holds a QR code up to the camera that the app opened
 *   print                   prints the screen again
 *   png <file>              saves a picture of the screen
 * -Dactivity=<class> starts that activity instead of the launcher one. The app's servers are the stand-ins of stubs/
 * (StandInNetwork), the data server serving -Ddata=<folder> (default stubs/dataserver/files).
 */
package host

import org.junit.After
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @After
    fun tearDown() {
        // The app's Koin is global to the JVM, and the tests after this one start their own
        stopKoin()
    }

    @Test
    fun start() {
        val host = AppHost()
        if (host.launchIntent() == null) println("(the manifest declares no launcher activity: nothing to start)")
        assumeTrue("the manifest declares no launcher activity", host.launchIntent() != null)
        val network = StandInNetwork()
        host.start()
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { host.step(it) }
        network.stop()
    }
}
