package pl.norririo.library.appReviewUiLibrary.dialog.viewData

/**
 * Results set the is* flags; the dialog reads them as show*, the form being the negative screen.
 */
data class ReviewDialogViewState(
    val isRateScreen: Boolean = true,
    val isFormScreen: Boolean = false,
    val isPositiveScreen: Boolean = false
) {
    val showRateScreen: Boolean get() = isRateScreen
    val showNegativeScreen: Boolean get() = isFormScreen
    val showPositiveScreen: Boolean get() = isPositiveScreen
}
