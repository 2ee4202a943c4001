package pl.norririo.framework.guide.converters

import android.database.Cursor

// The columns by the names the cursor gives them ("item_translation.name" is "name"); null when
// the query did not select the column or the cell is NULL.

internal fun Cursor.stringOrNull(column: String): String? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getString(it) }

internal fun Cursor.intOrNull(column: String): Int? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getInt(it) }

internal fun Cursor.doubleOrNull(column: String): Double? =
    getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getDouble(it) }
