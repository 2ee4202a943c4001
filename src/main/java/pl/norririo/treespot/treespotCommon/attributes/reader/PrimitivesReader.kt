package pl.norririo.treespot.treespotCommon.attributes.reader

import java.text.SimpleDateFormat
import java.util.Date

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
    fun getDate(column: String, dateFormat: SimpleDateFormat): Date?
}
