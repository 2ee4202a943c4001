package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * "INNER JOIN table ON leftColumn = rightColumn", narrowed by where when given.
 */
open class InnerJoin(
    val table: String,
    val leftColumn: String,
    val rightColumn: String,
    val where: Where? = null
) {
    protected open val keyword = "INNER JOIN"

    fun toRawSql(): RawSql {
        val condition = where?.toRawSql()
        val on = "$leftColumn = $rightColumn" + (condition?.let { " AND ${it.sql}" } ?: "")
        return RawSql("$keyword $table ON $on", condition?.arguments ?: emptyList())
    }
}

/**
 * Like InnerJoin, but rows with no match stay in the result, with NULL in the joined columns.
 */
class LeftJoin(
    table: String,
    leftColumn: String,
    rightColumn: String,
    where: Where? = null
) : InnerJoin(table, leftColumn, rightColumn, where) {
    override val keyword = "LEFT JOIN"
}
