package pl.norririo.treespot.application_core.screenSearch

import kotlinx.serialization.Serializable
import pl.norririo.framework.core.init.Core
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.NamedResult
import pl.norririo.treespot.application_core.R

/**
 * Sealed, so a `when` over these four screen results can be exhaustive without an else branch.
 */
sealed class SearchResultScreen: DefaultSearchResult() {

    @Serializable
    class Trips : SearchResultScreen(), NamedResult {
        /**
         * Each instance creates its own resource photo once, and getIcon always returns that same
         * value.
         */
        private val icon: Photo? = Photo.Resource(R.drawable.ic_intro_trips)

        /**
         * Read from resources on every call, so the key follows the current locale and needs
         * Core.appContext to be set first.
         */
        override fun getQueryKey(): String {
            return Core.appContext.getString(R.string.routes)
        }

        override fun getIcon(): Photo? {
            return icon
        }
    }

    @Serializable
    class Places : SearchResultScreen(), NamedResult {
        private val icon: Photo? = Photo.Resource(R.drawable.ic_intro_places)

        override fun getQueryKey(): String {
            return Core.appContext.getString(R.string.places)
        }

        override fun getIcon(): Photo? {
            return icon
        }
    }

    @Serializable
    class Articles : SearchResultScreen(), NamedResult {
        private val icon: Photo? = Photo.Resource(R.drawable.ic_region)

        override fun getQueryKey(): String {
            return Core.appContext.getString(R.string.articles)
        }

        override fun getIcon(): Photo? {
            return icon
        }
    }

    @Serializable
    class Settings : SearchResultScreen(), NamedResult {
        private val icon: Photo? = Photo.Resource(R.drawable.ic_settings_black)

        override fun getQueryKey(): String {
            return Core.appContext.getString(R.string.settings)
        }

        override fun getIcon(): Photo? {
            return icon
        }
    }
}
