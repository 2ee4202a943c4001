/*
 * Runs the app review dialog. Each UI callback either stores a ReviewDialogViewResult, which
 * scanMap reduces through mapResultToState starting from a default ReviewDialogViewState, or posts
 * a one-shot effect wrapped in LifecycledObject. Reviews are built by AppReviewFactory and passed
 * to the injected Review on coroutines launched from this view model.
 */
package pl.norririo.library.appReviewUiLibrary.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.launch

import pl.norririo.library.appReviewLibrary.review.AppReviewFactory
import pl.norririo.library.appReviewLibrary.review.Review
import pl.norririo.library.appReviewUiLibrary.dialog.viewData.ReviewDialogViewEffect
import pl.norririo.library.appReviewUiLibrary.dialog.viewData.ReviewDialogViewResult
import pl.norririo.library.appReviewUiLibrary.dialog.viewData.ReviewDialogViewState
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

import review.transferData.AppReview

class ReviewViewModel(val review: Review) : BaseCoroutineViewModel() {

    private var mutableStateData = MediatorLiveData<ReviewDialogViewState>()
    val stateData: LiveData<ReviewDialogViewState> = mutableStateData

    private var mutableResultData = MutableLiveData<ReviewDialogViewResult>()

    private var mutableEffectData = MutableLiveData<LifecycledObject<ReviewDialogViewEffect>>()
    val effectData: LiveData<LifecycledObject<ReviewDialogViewEffect>> = mutableEffectData

    private val appReviewFactory = AppReviewFactory()
    /**
     * True while the rate screen is the current target. Like and dislike set it to false, and
     * showRating sets it back to true.
     */
    var showingFirstScreen = true
        private set

    /**
     * Registers mutableResultData as the source, so each later result value yields a new state
     * derived from the previous one.
     */
    init {
        mutableStateData.scanMap(
            ReviewDialogViewState(),
            mutableResultData, ::mapResultToState
        )
    }

    private fun mapResultToState(
        lastState: ReviewDialogViewState,
        result: ReviewDialogViewResult
    ): ReviewDialogViewState {
        return result.toViewState(lastState)
    }

    fun askMeLater() {
        review.askMeLaterIfNotDisabled()
    }

    fun onDislikeClicked() {
        showingFirstScreen = false
        mutableResultData.value = ReviewDialogViewResult.ToFormScreen
    }

    fun showRating() {
        showingFirstScreen = true
        mutableResultData.value = ReviewDialogViewResult.ToRateScreen
    }

    fun onLikeClicked() {
        showingFirstScreen = false
        // This local review shadows the property, but sendReview still reads the property when it
        // forwards the review.
        val review = appReviewFactory.createPositive()
        // The send runs asynchronously, so the positive screen is shown without waiting for it to
        // finish.
        launch { sendReview(review) }
        mutableResultData.value = ReviewDialogViewResult.ToPositiveScreen
    }

    fun sendNegative(
        email: String,
        comment: String
    ) {
        val review = appReviewFactory.createNegative(email, comment)
        launch {
            sendReview(review)
            // Posted only after sendReview returns. If the send throws, no NegativeReviewSent
            // effect is posted.
            mutableEffectData.postEvent(ReviewDialogViewEffect.NegativeReviewSent)
        }
    }

    private suspend fun sendReview(appReview: AppReview) {
        review.sendReview(appReview)
    }

    fun dontAskAgainClicked() {
        review.dontAskMeMore()
    }

    fun agreedToReviewApp() {
        mutableEffectData.postEvent(ReviewDialogViewEffect.GoToRateScreen)
    }
}
