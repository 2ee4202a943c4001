/*
 * Drives the review flow end to end under Robolectric, against a local ReviewServer. Two
 * application starts make the library ask for a review, and a negative review is then filled in
 * through ReviewDialog and posted. A second review, sent while the server is down, is stored and
 * posted at the next start. Koin is started with AppReviewUiModule before each test and stopped
 * after it, and the server lives for the same span. Main-looper tasks only run when idled, so
 * waitUntil idles the looper while it polls.
 */
package pl.norririo.library.appReviewUiLibrary

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.storage.PreferencesReviewStorage
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewViewModel
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import reviewserver.ReviewServer
import java.net.URI
import kotlin.time.days

@RunWith(RobolectricTestRunner::class)
class ReviewDialogTest {

    /**
     * This is a var because the test replaces it with a new server on the same port after stopping
     * it; tearDown then stops the replacement.
     */
    private var server = ReviewServer()

    @Before
    fun setUp() {
        server.start()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(AppReviewUiModule())
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun sendsANegativeReviewAndKeepsAFailedOneForTheNextStart() {
        val factory = AppReviewConfiguration(
            url = server.url,
            applicationId = "pl.norririo.treespot.dolinaGornegoSanu",
            applicationVersion = "1.0.6"
        ).initializeFactory(HappySessionConfig(addsToDoTarget = 2, plusDays = 2.days))
        runBlocking { factory.create().applicationStarted() }
        assertFalse(factory.create().shouldAskForReview)
        runBlocking { factory.create().applicationStarted() }
        assertTrue(factory.create().shouldAskForReview)

        // dislike, fill the form, send
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val dialog = ReviewDialog()
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<ImageView>(R.id.review_dislike_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.review_dialog_form_root).visibility)
        dialog.requireView().findViewById<TextInputEditText>(R.id.review_form_email_value).setText("hiker@example.com")
        dialog.requireView().findViewById<TextInputEditText>(R.id.review_form_comment_value).setText("Mapa gubi szlak")
        dialog.requireView().findViewById<MaterialButton>(R.id.review_send_button).performClick()
        // Waits until the server has the review and the dialog has closed. The send finishes
        // asynchronously, so a single idle() is not enough.
        waitUntil { server.reviews.isNotEmpty() && dialog.dialog == null }

        val sent = server.reviews.single()
        assertEquals(false, sent["positive"])
        assertEquals("hiker@example.com", sent["email"])
        assertEquals("Mapa gubi szlak", sent["comment"])
        assertEquals("1.0.6", sent["appVersion"])
        assertEquals(activity.getString(R.string.thank_you_for_reporting), ShadowToast.getTextOfLatestToast())
        // Once a review has been sent, the library stops asking for one.
        assertFalse(factory.create().shouldAskForReview)

        // the server is down: the review is kept and goes at the next start
        val port = URI(server.url).port
        server.stop()
        val viewModel = ReviewViewModel(factory.create())
        viewModel.sendNegative("", "Brak zasięgu")
        // effectData gets a value once the send attempt has ended, which here is in failure.
        waitUntil { viewModel.effectData.value != null }
        // Reads the same "app_review" preferences the library writes, to check that the failed
        // review was kept.
        val storage = PreferencesReviewStorage(
            RuntimeEnvironment.getApplication().getSharedPreferences("app_review", Context.MODE_PRIVATE)
        )
        assertEquals("Brak zasięgu", runBlocking { storage.get() }!!.comment)

        server = ReviewServer(port = port).start()
        runBlocking { factory.create().applicationStarted() }
        assertEquals("Brak zasięgu", server.reviews.single()["comment"])
        // After a successful resend, the stored review is removed.
        assertNull(runBlocking { storage.get() })
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so that posted callbacks can run. It
     * fails with "timed out" once the deadline passes.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
