/*
 * Stores at most one AppReview in SharedPreferences as a JSON string under a fixed key, building a
 * new Moshi adapter on every save and get.
 */
package pl.norririo.library.appReviewLibrary.storage

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import review.transferData.AppReview

class PreferencesReviewStorage(private val preferences: SharedPreferences) : AppReviewStorage {

    private val KEY = "APP_REVIEW_KEY"

    override suspend fun save(appReview: AppReview) {
        val json = Moshi.Builder().build().adapter(AppReview::class.java).toJson(appReview)
        // apply() commits to disk in the background, but a get right after save already reads the
        // new value from memory.
        preferences.edit().putString(KEY, json).apply()
    }

    override suspend fun get(): AppReview? {
        return preferences.getString(KEY, null)?.let {
            Moshi.Builder().build().adapter(AppReview::class.java).fromJson(it)!!
        }
    }

    override suspend fun remove() {
        preferences.edit().remove(KEY).apply()
    }
}
