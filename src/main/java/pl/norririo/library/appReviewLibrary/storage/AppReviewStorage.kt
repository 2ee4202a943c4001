package pl.norririo.library.appReviewLibrary.storage

import review.transferData.AppReview

/**
 * Holds the review that has not reached the server yet.
 */
interface AppReviewStorage {

    suspend fun save(appReview: AppReview)

    suspend fun get(): AppReview?

    suspend fun remove()
}
