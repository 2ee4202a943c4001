/*
 * Turns a column condition into SQL text plus bound argument strings. EQ writes one placeholder,
 * while IN and NIN write one per value. Values pass through RawSql.toArgument in list order, and
 * the column name goes into the text as it is.
 */
package pl.norririo.library.sqlbuilder.filter.Options

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * A condition on one column; its values are bound as parameters.
 */
sealed class FilterOption(val column: String) {

    abstract fun toRawSql(): RawSql

    class EQ(column: String, val value: Any) : FilterOption(column) {
        override fun toRawSql() = RawSql("$column = ?", listOf(RawSql.toArgument(value)))
    }

    class IN(column: String, val values: List<Any>) : FilterOption(column) {
        override fun toRawSql() = RawSql("$column IN (${placeholders(values)})", values.map { RawSql.toArgument(it) })
    }

    class NIN(column: String, val values: List<Any>) : FilterOption(column) {
        override fun toRawSql() = RawSql("$column NOT IN (${placeholders(values)})", values.map { RawSql.toArgument(it) })
    }

    /**
     * Two values give "?, ?"; an empty list gives "IN ()".
     */
    protected fun placeholders(values: List<Any>) = values.joinToString(", ") { "?" }
}
