/*
 * Renders ORDER BY terms; SqlBuilder joins several with commas, and earlier options take
 * precedence.
 */
package pl.norririo.library.sqlbuilder.sorter

sealed class SortOption(val column: String) {

    abstract val sql: String

    class ASC(column: String) : SortOption(column) {
        override val sql get() = "$column ASC"
    }

    class DESC(column: String) : SortOption(column) {
        override val sql get() = "$column DESC"
    }
}
