package review.transferData

import com.squareup.moshi.JsonClass

/**
 * One review as it is sent to the review server and kept in the storage until it is sent.
 */
@JsonClass(generateAdapter = true)
data class AppReview(
    val appId: String,
    val appVersion: String,
    val positive: Boolean,
    val email: String?,
    val comment: String?
)
