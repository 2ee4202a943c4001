package pl.norririo.library.appReviewLibrary.networking

import retrofit2.http.Body
import retrofit2.http.POST
import review.transferData.AppReview

interface AppReviewApi {

    /**
     * Posts the review to the review URL itself.
     */
    @POST("./")
    suspend fun sendReview(@Body appReview: AppReview)
}
