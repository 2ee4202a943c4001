package pl.norririo.library.sqlbuilder.sqlBuilder

/**
 * SQL text with its "?" placeholders and the values bound to them, in order.
 */
class RawSql(val sql: String, val arguments: List<String> = emptyList()) {

    fun argumentsArray(): Array<String> = arguments.toTypedArray()

    companion object {
        /**
         * Booleans are bound as 1 and 0, like SQLite stores them; other values as their text.
         */
        fun toArgument(value: Any): String = when (value) {
            is Boolean -> if (value) "1" else "0"
            else -> value.toString()
        }
    }
}
