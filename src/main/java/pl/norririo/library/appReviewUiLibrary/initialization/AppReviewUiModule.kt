/*
 * A Koin module declaring ReviewViewModel, where each view model gets a new Review from the
 * registered ReviewFactory. If no ReviewFactory is registered in Koin, creating the view model
 * fails.
 */
package pl.norririo.library.appReviewUiLibrary.initialization

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewViewModel

/**
 * ReviewFactory comes from AppReviewConfiguration.initializeFactory.
 */
object AppReviewUiModule {
    operator fun invoke() = module {
        viewModel { ReviewViewModel(get<ReviewFactory>().create()) }
    }
}
