/*
 * Wraps one search result as a list row whose identity is the wrapped result, compared with
 * equals.
 */
package pl.norririo.library.globalSearchLibrary.searchListView

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.searchLibrary.result.SearchResult

class SearchResultRow(val searchResult: SearchResult) : IdentifiableEntity {

    override fun equalsById(other: IdentifiableEntity): Boolean {
        // Any other entity type gives false, since the safe cast yields null and null never equals
        // a non-null result.
        return (other as? SearchResultRow)?.searchResult == searchResult
    }
}
