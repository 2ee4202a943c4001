/*
 * Sends the review through the Retrofit API, and any failure propagates to the caller as an
 * exception.
 */
package pl.norririo.library.appReviewLibrary.networking

import review.transferData.AppReview

class RetrofitAppReviewNetworking(private val api: AppReviewApi) : AppReviewNetworking {

    override suspend fun sendReview(appReview: AppReview) {
        api.sendReview(appReview)
    }
}
