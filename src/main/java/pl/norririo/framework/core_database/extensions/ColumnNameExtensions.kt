package pl.norririo.framework.core_database.extensions

/**
 * "item.type" becomes "type", the name the cursor gives the column.
 */
fun String.removeTableName(): String = substringAfterLast('.')

/**
 * "COUNT(*) AS sound_count" becomes "sound_count", the name the cursor gives the expression.
 */
fun String.removeIfAlias(): String {
    val index = lastIndexOf(" AS ", ignoreCase = true)
    return if (index < 0) this else substring(index + 4).trim()
}
