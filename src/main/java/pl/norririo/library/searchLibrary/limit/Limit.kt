package pl.norririo.library.searchLibrary.limit

/**
 * How many results a source may give: a count, or all of them.
 */
sealed class Limit {
    class Count(val count: Int) : Limit()
    object None : Limit()
}
