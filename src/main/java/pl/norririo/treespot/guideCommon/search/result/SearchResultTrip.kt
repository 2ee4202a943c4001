/*
 * Serializable search result for a trip; as a data class it compares on id, queryKey and icon
 * together.
 */
package pl.norririo.treespot.guideCommon.search.result

import kotlinx.serialization.Serializable
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

@Serializable
data class SearchResultTrip(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo,
) : DefaultSearchResult() {

    /**
     * Renders only queryKey, leaving out id and icon.
     */
    override fun toString(): String {
        return queryKey
    }
}
