package pl.norririo.library.appReviewLibrary.review

import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.CancellationException
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking
import pl.norririo.library.appReviewLibrary.storage.AppReviewStorage
import review.transferData.AppReview

/**
 * The happy-session rule: ask after config.addsToDoTarget application starts, not before the time
 * set by "ask me later", and never again once the user said "don't ask" or sent a review.
 */
class Review(
    private val preferences: SharedPreferences,
    private val config: HappySessionConfig,
    private val storage: AppReviewStorage,
    private val network: AppReviewNetworking
) {

    val shouldAskForReview: Boolean
        get() = !preferences.getBoolean(DONT_ASK_KEY, false) &&
            preferences.getInt(SESSIONS_KEY, 0) >= config.addsToDoTarget &&
            System.currentTimeMillis() >= preferences.getLong(ASK_AFTER_KEY, 0L)

    /**
     * Counts one session and sends the review that an earlier send could not deliver.
     */
    suspend fun applicationStarted() {
        preferences.edit().putInt(SESSIONS_KEY, preferences.getInt(SESSIONS_KEY, 0) + 1).apply()
        storage.get()?.let { send(it) }
    }

    fun askMeLaterIfNotDisabled() {
        if (!preferences.getBoolean(DONT_ASK_KEY, false)) {
            preferences.edit()
                .putInt(SESSIONS_KEY, 0)
                .putLong(ASK_AFTER_KEY, System.currentTimeMillis() + config.plusDays.toLongMilliseconds())
                .apply()
        }
    }

    /**
     * The review is kept until the server has it, so a failed send is retried at the next
     * applicationStarted.
     */
    suspend fun sendReview(appReview: AppReview) {
        dontAskMeMore()
        storage.save(appReview)
        send(appReview)
    }

    fun dontAskMeMore() {
        preferences.edit().putBoolean(DONT_ASK_KEY, true).apply()
    }

    private suspend fun send(appReview: AppReview) {
        try {
            network.sendReview(appReview)
            storage.remove()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (AppReviewConfiguration.LOGGING_ON) Log.w("AppReview", "Review kept, sending failed", e)
        }
    }

    private companion object {
        const val SESSIONS_KEY = "APP_REVIEW_SESSIONS"
        const val ASK_AFTER_KEY = "APP_REVIEW_ASK_AFTER"
        const val DONT_ASK_KEY = "APP_REVIEW_DONT_ASK"
    }
}
