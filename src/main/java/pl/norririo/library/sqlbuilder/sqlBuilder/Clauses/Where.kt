/*
 * Conditions rendered as RawSql, used in WHERE or in a join's ON; SqlBuilder wraps each in
 * parentheses and joins them with AND.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

sealed class Where {

    abstract fun toRawSql(): RawSql

    /**
     * A condition written as SQL with "?" placeholders, e.g. SimpleWhere("lang = ?", "pl").
     */
    class SimpleWhere(private val sql: String, vararg arguments: Any) : Where() {
        /**
         * Converted once at construction, so booleans become "1" or "0" like other RawSql
         * arguments.
         */
        private val arguments = arguments.map { RawSql.toArgument(it) }

        override fun toRawSql() = RawSql(sql, arguments)
    }

    class Filter(private val option: FilterOption) : Where() {
        override fun toRawSql() = option.toRawSql()
    }
}
