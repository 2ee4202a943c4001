package host

import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import java.io.File
import java.io.OutputStream
import java.io.PrintStream

/**
 * A test of a job through the running app: the app starts from its launcher activity in AppHost, on the stand-ins'
 * network, and the test takes a user's steps (as StartApp's -Dsteps) and reads the screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {

    protected var network: StandInNetwork? = null
    protected val host = AppHost(PrintStream(OutputStream.nullOutputStream()))

    @After
    fun stopApp() {
        stopKoin()
        network?.stop()
    }

    /** Starts the app and waits for home, with the tiles' panel pulled up; the data server serves [data]. */
    protected fun startOnHome(data: File = File("stubs/dataserver/files")): String {
        network = StandInNetwork(data)
        host.start()
        return steps("wait 1500", "swipe scroll_arrow up")
    }

    /** Takes the steps and gives the last screen as printed (activity, then `id: text` lines). */
    protected fun steps(vararg lines: String): String {
        lines.forEach { host.step(it) }
        return host.screen
    }

    /** The trail network map takes taps (CumulativeMapFragment.setupClicks) and finds routes once the router that the start builds is ready. */
    protected fun waitForTheRouter() {
        var built = false
        TreespotApplication.controlledRouter.post { built = true }
        repeat(100) { if (!built) steps("wait 200") }
        // A router built just now may still hold the actions posted before on the main thread
        steps("wait 200")
    }
}
