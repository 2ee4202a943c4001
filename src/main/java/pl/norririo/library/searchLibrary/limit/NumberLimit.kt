/*
 * Wraps a count in Limit.Count, which NameQueryFilter applies through take.
 */
package pl.norririo.library.searchLibrary.limit

object NumberLimit {
    fun of(count: Int): Limit = Limit.Count(count)
}
