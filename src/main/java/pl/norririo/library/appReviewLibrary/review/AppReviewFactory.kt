/*
 * Builds AppReview objects stamped with the configured app id and version. A positive review
 * carries no email or comment, while a negative one carries both.
 */
package pl.norririo.library.appReviewLibrary.review

import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import review.transferData.AppReview

/**
 * Reviews of the application that AppReviewConfiguration names.
 */
class AppReviewFactory {

    fun createPositive(): AppReview = AppReview(
        appId = AppReviewConfiguration.appId,
        appVersion = AppReviewConfiguration.appVersion,
        positive = true,
        email = null,
        comment = null
    )

    fun createNegative(email: String, comment: String): AppReview = AppReview(
        appId = AppReviewConfiguration.appId,
        appVersion = AppReviewConfiguration.appVersion,
        positive = false,
        email = email,
        comment = comment
    )
}
