package pl.norririo.treespot.guideCommon.search.result

import kotlinx.serialization.Serializable
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

@Serializable
class SearchResultEvent(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo
) : DefaultSearchResult() {



    // Two events are equal when they point at the same item, whatever their query key or icon
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is SearchResultEvent) return false

        return id == other.id

    }

    /**
     * Hashes only id, matching equals, so events that differ only in query key or icon still
     * collide in hash-based sets and maps.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
