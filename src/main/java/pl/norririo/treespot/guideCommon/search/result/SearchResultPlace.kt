/*
 * Serializable search result for a place, identified by item id, with the query key and icon it
 * overrides from the base result.
 */
package pl.norririo.treespot.guideCommon.search.result

import kotlinx.serialization.Serializable
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

@Serializable
class SearchResultPlace(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo,
) : DefaultSearchResult() {

    /**
     * Compares by id alone, so results with a differing queryKey or icon still count as equal;
     * hashCode below matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultPlace) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
