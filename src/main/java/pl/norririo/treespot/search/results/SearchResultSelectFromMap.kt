/*
 * Singleton search result that offers picking a point on the map, shown with an add icon and the
 * select_point string as its label.
 */
package pl.norririo.treespot.search.results

import kotlinx.serialization.Serializable

import pl.norririo.framework.core.init.Core
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.search.R

@Serializable
object SearchResultSelectFromMap: DefaultSearchResult() {
    override val icon: Photo = Photo.Resource(R.drawable.ic_add)
    /**
     * Resolved once, on first access to the object, so Core.appContext must be set by then and the
     * label keeps that locale.
     */
    override val queryKey: String = Core.appContext.getString(R.string.select_point)
}
