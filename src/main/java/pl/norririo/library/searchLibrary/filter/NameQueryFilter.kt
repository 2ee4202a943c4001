package pl.norririo.library.searchLibrary.filter

import pl.norririo.library.android_utils_library.removePolishSignsAndLowerCase
import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.result.SearchResult

/**
 * Keeps the results whose query key contains the clause, both compared without Polish letters and
 * case, in the order given, capped by the limit.
 */
class NameQueryFilter(clause: String) {

    private val normalizedClause = clause.trim().removePolishSignsAndLowerCase()

    fun filterLimit(list: MutableList<out SearchResult>, limit: Limit): List<SearchResult> {
        val found = list.filter { it.queryKey.removePolishSignsAndLowerCase().contains(normalizedClause) }
        return when (limit) {
            is Limit.Count -> found.take(limit.count)
            Limit.None -> found
        }
    }
}
