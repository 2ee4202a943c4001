package pl.norririo.framework.core_database.extensions

import android.database.Cursor
import java.text.SimpleDateFormat
import java.util.Date

fun Cursor.getBoolean(columnIndex: Int): Boolean = getInt(columnIndex) != 0

/**
 * Null for a NULL cell; the text must match the format.
 */
fun Cursor.getDate(columnIndex: Int, dateFormat: SimpleDateFormat): Date? =
    getString(columnIndex)?.let { dateFormat.parse(it) }
