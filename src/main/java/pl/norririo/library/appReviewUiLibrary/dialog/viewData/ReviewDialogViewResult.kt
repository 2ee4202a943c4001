/*
 * Switches the dialog between three screens by copying the last state, with exactly one of
 * isRateScreen, isFormScreen and isPositiveScreen set to true and every other field carried over
 * unchanged.
 */
package pl.norririo.library.appReviewUiLibrary.dialog.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult

sealed class ReviewDialogViewResult : ViewResult<ReviewDialogViewState> {

    object ToFormScreen : ReviewDialogViewResult() {
        override fun toViewState(lastState: ReviewDialogViewState): ReviewDialogViewState =
            lastState.copy(isRateScreen = false, isFormScreen = true, isPositiveScreen = false)
    }

    object ToRateScreen : ReviewDialogViewResult() {
        override fun toViewState(lastState: ReviewDialogViewState): ReviewDialogViewState =
            lastState.copy(isRateScreen = true, isFormScreen = false, isPositiveScreen = false)
    }

    object ToPositiveScreen : ReviewDialogViewResult() {
        override fun toViewState(lastState: ReviewDialogViewState): ReviewDialogViewState =
            lastState.copy(isRateScreen = false, isFormScreen = false, isPositiveScreen = true)
    }

}
