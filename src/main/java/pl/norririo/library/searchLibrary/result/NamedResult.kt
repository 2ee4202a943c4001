/*
 * Requires a queryKey string, the kind of property NameQueryFilter matches clauses against.
 */
package pl.norririo.library.searchLibrary.result

interface NamedResult {
    val queryKey: String
}
