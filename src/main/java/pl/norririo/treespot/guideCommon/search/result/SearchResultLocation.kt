/*
 * Wraps a location and its icon as a serializable search result, whose query key and printed form
 * are both the location's name.
 */
package pl.norririo.treespot.guideCommon.search.result

import kotlinx.serialization.Serializable
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.location.Location

@Serializable
data class SearchResultLocation(
    val location: Location,
    override val icon: Photo
) : DefaultSearchResult() {

    /**
     * Being a getter rather than a constructor property, the key tracks the location's current
     * name and plays no part in data-class equality.
     */
    override val queryKey: String
        get() = location.name

    override fun toString(): String {
        return queryKey
    }
}
