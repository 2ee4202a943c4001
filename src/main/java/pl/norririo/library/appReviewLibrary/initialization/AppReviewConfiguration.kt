/*
 * Sets up dependency injection for the review library. The constructor stores the base URL as a
 * Koin property, keeps the logging flag and app id and version in companion state, and loads the
 * library's own module. The injected preferences, networking and storage are resolved lazily, on
 * first use. initializeFactory is where that first use happens: it builds a ReviewFactory from
 * them and registers it as a Koin singleton. A configuration must therefore be constructed before
 * any factory is built or appId or appVersion is read.
 */
package pl.norririo.library.appReviewLibrary.initialization

import android.content.SharedPreferences
import org.koin.core.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.inject
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking
import pl.norririo.library.appReviewLibrary.review.ConcreteReviewFactory
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewLibrary.storage.AppReviewStorage

class AppReviewConfiguration(
    url: String,
    applicationId: String,
    applicationVersion: String,
    enableLogging: Boolean = false,
) : KoinComponent {

    /**
     * The URL property has to be set before anything first resolves AppReviewApi, because that
     * singleton reads it only when it is first built.
     */
    init {
        getKoin().setProperty(
            key = REVIEW_URL_PROPERTY_KEY,
            value = url,
        )
        LOGGING_ON = enableLogging
        appId = applicationId
        appVersion = applicationVersion
        loadKoinModules(AppReviewModule())
    }

    private val preferences: SharedPreferences by inject()
    private val network: AppReviewNetworking by inject()
    private val storage: AppReviewStorage by inject()

    fun initializeUiModule(module: Module) {
        loadKoinModules(module)
    }

    fun initializeFactory(
        config: HappySessionConfig,
    ): ReviewFactory {
        // Reading the three injected fields here is what first resolves them from the loaded
        // module.
        val factory = ConcreteReviewFactory(
            preferences = preferences,
            config = config,
            storage = storage,
            network = network,
        )
        loadKoinModules(
            module {
                single {
                    factory
                } bind ReviewFactory::class
            }
        )
        return factory
    }

    companion object {
        internal val REVIEW_URL_PROPERTY_KEY = "reviewUrl"

        internal var LOGGING_ON = false

        /**
         * This is lateinit, so reading it before any AppReviewConfiguration is constructed throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var appId: String

        internal lateinit var appVersion: String

    }


}
