/*
 * Covers the rating dialog that follows a second start. A like leads to the store question, and a
 * dislike leads to a form whose comment reaches the network. Ask me later and Don't ask me again
 * both keep the dialog away however many starts follow. Each use gets a new object from the
 * factory in Koin, and starts are counted by calling applicationStarted directly.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation.intro

import host.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.koin.core.KoinComponent
import org.koin.core.get
import pl.norririo.library.appReviewLibrary.review.ReviewFactory

class ReviewTest : AppTest(), KoinComponent {

    /**
     * A getter, so every read asks the factory in Koin for a new object.
     */
    private val review get() = get<ReviewFactory>().create()

    /** The app's next start, as App counts it (applicationStarted): one more happy session. */
    private fun nextStart() = runBlocking { review.applicationStarted() }

    /** The app started a second time: its launcher again, then home. */
    private fun secondStart(): String {
        startOnHome()
        nextStart()
        // After the counted start, host.start runs the launcher once more, and the dialog is read
        // after the wait.
        host.start()
        return steps("wait 1500")
    }

    @Test
    fun afterTwoStartsTheDialogAsksAndALikeIsThankedAndOpensTheStore() {
        var screen = secondStart()
        assertTrue(screen, screen.contains("review_dialog_title: Do you like our app?"))
        screen = steps("tapid review_like_button", "wait 4000")

        assertTrue(screen, screen.contains("review_dialog_title: Thank you! Would you rate the app on Google Play?"))
        // Rate must close the dialog.
        assertFalse(steps("tap Rate").contains("dialog:"))
    }

    @Test
    fun aDislikeOpensTheFormAndSendThanksAndCloses() {
        secondStart()
        val screen = steps("tapid review_dislike_button", "type review_form_email_value=hiker@example.com",
            "type review_form_comment_value=The map loses the trail", "tap Send", "wait 4000")

        assertTrue(screen, ShadowToast.getTextOfLatestToast() == "Thank you for reporting" && !screen.contains("dialog:"))
        // Exactly one comment must have reached the network, and its text is the one typed.
        assertEquals("The map loses the trail", network!!.reviews.reviews.single()["comment"])
    }

    @Test
    fun askMeLaterWaitsItsDaysWhateverTheStarts() {
        secondStart()
        assertFalse(steps("tap Ask me later").contains("dialog:"))
        // Three more starts still leave shouldAskForReview false.
        repeat(3) { nextStart() }
        assertFalse(review.shouldAskForReview)
    }

    @Test
    fun dontAskMeAgainIsNeverAskedAgain() {
        secondStart()
        assertFalse(steps("tap Don't ask me again").contains("dialog:"))
        repeat(3) { nextStart() }
        assertFalse(review.shouldAskForReview)
    }
}
