package pl.norririo.library.appReviewLibrary.review

import android.content.SharedPreferences
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking
import pl.norririo.library.appReviewLibrary.storage.AppReviewStorage

/**
 * Every Review it creates reads and writes the same preferences, so they all share one state.
 */
class ConcreteReviewFactory(
    private val preferences: SharedPreferences,
    private val config: HappySessionConfig,
    private val storage: AppReviewStorage,
    private val network: AppReviewNetworking,
) : ReviewFactory {

    override fun create(): Review = Review(preferences, config, storage, network)
}
