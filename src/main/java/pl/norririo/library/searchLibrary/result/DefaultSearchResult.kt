/*
 * Gives search results default hint and selected-result texts that wrap the query key and are
 * built lazily on first access. The serializable Id variant compares and hashes by its numeric id
 * alone, so two Ids with different keys or icons are equal.
 */
package pl.norririo.library.searchLibrary.result

import kotlinx.serialization.Serializable
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.photo_utils_library.Photo

abstract class DefaultSearchResult : SearchResult() {
    override val hintText: Text by lazy { Text.String(queryKey) }

    override val selectedResultText: Text by lazy { Text.String(queryKey) }

    @Serializable
    class Id(
        val id: Int,
        override val queryKey: String,
        override val icon: Photo,
    ) : DefaultSearchResult() {

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Id -> false
                else -> id == other.id
            }
        }

        override fun hashCode(): Int {
            return id
        }
    }
}
