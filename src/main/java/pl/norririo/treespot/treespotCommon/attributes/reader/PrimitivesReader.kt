package pl.norririo.treespot.treespotCommon.attributes.reader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the values of a row by column name.
 */
interface PrimitivesReader {
    fun getString(column: String): String
    fun getInt(column: String): Int
    fun getNullableInt(column: String): Int?
    fun getDouble(column: String): Double
    fun getBoolean(column: String): Boolean
    fun getNullableBoolean(column: String): Boolean?
    fun getDate(column: String, dateFormat: SimpleDateFormat = defaultDateFormat()): Date?

    /**
     * Whether the row has the column at all (queries select different columns).
     */
    fun has(column: String): Boolean
}

/**
 * The form of the database's dates, e.g. "2026-02-01 12:00:00".
 */
fun defaultDateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
