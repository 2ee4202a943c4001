package pl.norririo.library.sqlbuilder.sqlBuilder

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Collects the columns, joins, conditions and order of one SELECT on getTableName(). The id column
 * always comes first. A column or join added twice is used once, so builder calls may overlap.
 */
abstract class SqlBuilder {

    abstract fun getTableName(): String

    abstract fun idColumn(): String

    protected val columns: MutableList<String> = mutableListOf()
    protected val joins: MutableList<InnerJoin> = mutableListOf()
    protected val wheres: MutableList<Where> = mutableListOf()
    protected val sorts: MutableList<SortOption> = mutableListOf()

    // Values of the "?" placeholders inside column expressions, by column
    private val columnArguments = mutableMapOf<String, List<String>>()

    fun addColumn(column: String, vararg arguments: Any) {
        columns.add(column)
        columnArguments[column] = arguments.map { RawSql.toArgument(it) }
    }

    fun filter(option: FilterOption) {
        wheres.add(Where.Filter(option))
    }

    fun sort(option: SortOption) {
        sorts.add(option)
    }

    open fun buildSql(distinct: Boolean = true): RawSql {
        val selected = (listOf(idColumn()) + columns).distinct()
        val joinSqls = joins.map(InnerJoin::toRawSql).distinctBy { it.sql to it.arguments }
        val whereSqls = wheres.map(Where::toRawSql)
        val sql = StringBuilder("SELECT ")
        if (distinct) sql.append("DISTINCT ")
        sql.append(selected.joinToString(", "))
        sql.append(" FROM ").append(getTableName())
        joinSqls.forEach { sql.append(" ").append(it.sql) }
        if (whereSqls.isNotEmpty()) {
            sql.append(" WHERE ").append(whereSqls.joinToString(" AND ") { "(${it.sql})" })
        }
        if (sorts.isNotEmpty()) {
            sql.append(" ORDER BY ").append(sorts.joinToString(", ") { it.sql })
        }
        // Bound in the order the placeholders appear: columns, joins, conditions
        val arguments = selected.map { columnArguments[it] ?: emptyList() }.flatten() +
            joinSqls.map { it.arguments }.flatten() +
            whereSqls.map { it.arguments }.flatten()
        return RawSql(sql.toString(), arguments)
    }

    companion object {
        fun buildSql(builder: SqlBuilder): RawSql = builder.buildSql()
    }
}
