package pl.norririo.library.appReviewLibrary.networking

import review.transferData.AppReview

interface AppReviewNetworking {

    /**
     * Throws when the review did not reach the server.
     */
    suspend fun sendReview(appReview: AppReview)
}
