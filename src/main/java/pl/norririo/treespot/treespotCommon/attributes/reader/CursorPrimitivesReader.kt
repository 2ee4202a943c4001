/*
 * Reads typed values by column name from the current row of an Android Cursor, and collects the
 * remaining rows with readToList. Every lookup goes through getIndex, which strips a table prefix
 * and an alias before asking the cursor, so qualified names match plain column names.
 */
package pl.norririo.treespot.treespotCommon.attributes.reader

import android.database.Cursor
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.removeIfAlias
import pl.norririo.framework.core_database.extensions.removeTableName
import java.text.SimpleDateFormat
import java.util.Date

class CursorPrimitivesReader(
    val cursor: Cursor
) : PrimitivesReader {

    override fun getString(column: String): String =
        cursor.getString(getIndex(column))

    override fun getInt(column: String): Int =
        cursor.getInt(getIndex(column))

    override fun getNullableInt(column: String): Int? {
        val columnIndex = getIndex(column)
        // Checking isNull first makes a SQL NULL come back as null instead of a default number.
        return if (cursor.isNull(columnIndex)) null else getInt(column)
    }

    override fun getDouble(column: String): Double =
        cursor.getDouble(getIndex(column))

    override fun getBoolean(column: String): Boolean =
        cursor.getBoolean(getIndex(column))

    override fun getNullableBoolean(column: String): Boolean? {
        val columnIndex = getIndex(column)
        return if (cursor.isNull(columnIndex)) null else getBoolean(column)
    }

    override fun getDate(column: String, dateFormat: SimpleDateFormat): Date? =
        try {
            // Any exception from reading or parsing yields null instead of propagating.
            cursor.getDate(getIndex(column), dateFormat)
        } catch (e: Exception) {
            null
        }


    /**
     * getColumnIndex returns -1 when the column is absent.
     */
    override fun has(column: String): Boolean = getIndex(column) >= 0

    private fun getIndex(column: String): Int =
        cursor.getColumnIndex(column.removeTableName().removeIfAlias())

    fun <T : Any> readToList(converter: PrimitivesReader.() -> T?): List<T> =
        mutableListOf<T>().apply {
            // Starts from the cursor's current position, so rows already passed are skipped, and
            // rows the converter maps to null are dropped.
            while (cursor.moveToNext()) {
                converter.invoke(this@CursorPrimitivesReader)?.also { this@apply.add(it) }
            }
        }
}
