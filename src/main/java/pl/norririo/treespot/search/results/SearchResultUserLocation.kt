/*
 * Singleton search result for the user's own location, with a location icon and the location
 * string as its label.
 */
package pl.norririo.treespot.search.results

import kotlinx.serialization.Serializable

import pl.norririo.framework.core.init.Core
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.search.R

@Serializable
object SearchResultUserLocation : DefaultSearchResult() {
    override val icon: Photo = Photo.Resource(R.drawable.ic_info_location)
    /**
     * Read once, on first access to the object, and keeps the locale in effect at that time.
     */
    override val queryKey: String = Core.appContext.getString(R.string.location)
}
