/*
 * Defines four fixed search results, each standing for one app screen, built on the search
 * library's DefaultSearchResult and NamedResult types. Each subclass pairs a stored drawable icon
 * with a query key read from string resources through Core.appContext. Every subclass is marked
 * @Serializable.
 */
package pl.norririo.treespot.application_core.screenSearch

import kotlinx.serialization.Serializable
import pl.norririo.framework.core.init.Core
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.NamedResult
import pl.norririo.treespot.application_core.R

/**
 * Being sealed, the set of subclasses is closed, so a when over SearchResultScreen can cover every
 * case without an else branch.
 */
sealed class SearchResultScreen: DefaultSearchResult() {

    @Serializable
    class Trips : SearchResultScreen(), NamedResult {
        /**
         * Each instance creates its own resource photo once, and icon always gives that same
         * value.
         */
        override val icon: Photo? = Photo.Resource(R.drawable.ic_intro_trips)

        /**
         * A getter rather than a stored value, so each access looks the string up again through
         * Core.appContext instead of caching it.
         */
        override val queryKey: String get() {
            return Core.appContext.getString(R.string.routes)
        }
    }

    @Serializable
    class Places : SearchResultScreen(), NamedResult {
        /**
         * Stored once per instance, unlike queryKey, which is re-read on every access.
         */
        override val icon: Photo? = Photo.Resource(R.drawable.ic_intro_places)

        override val queryKey: String get() {
            return Core.appContext.getString(R.string.places)
        }
    }

    @Serializable
    class Articles : SearchResultScreen(), NamedResult {
        override val icon: Photo? = Photo.Resource(R.drawable.ic_region)

        override val queryKey: String get() {
            return Core.appContext.getString(R.string.articles)
        }
    }

    @Serializable
    class Settings : SearchResultScreen(), NamedResult {
        override val icon: Photo? = Photo.Resource(R.drawable.ic_settings_black)

        override val queryKey: String get() {
            return Core.appContext.getString(R.string.settings)
        }
    }
}
