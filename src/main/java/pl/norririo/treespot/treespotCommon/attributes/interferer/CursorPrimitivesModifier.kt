/*
 * Adds a writable attribute map on top of typed reads from the current cursor row. Each getter
 * hands off to a CursorPrimitivesReader built over the same cursor, so values follow whatever row
 * that cursor is on. add writes into the map the caller passed in, so the caller sees every
 * addition.
 */
package pl.norririo.treespot.treespotCommon.attributes.interferer

import android.database.Cursor
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader
import java.text.SimpleDateFormat
import java.util.Date

class CursorPrimitivesModifier(
    private val cursor: Cursor,
    private val attributes: HashMap<String, Any>
) : PrimitivesModifier {

    private val cursorAttributesReader = CursorPrimitivesReader(cursor)

    override fun add(key: String, value: Any) {
        // Overwrites any earlier value stored under the same key.
        attributes[key] = value
    }

    override fun getString(column: String): String =
        cursorAttributesReader.getString(column)

    override fun getInt(column: String): Int =
        cursorAttributesReader.getInt(column)

    override fun getNullableInt(column: String): Int? =
        cursorAttributesReader.getNullableInt(column)

    override fun getDouble(column: String): Double =
        cursorAttributesReader.getDouble(column)

    override fun getBoolean(column: String): Boolean =
        cursorAttributesReader.getBoolean(column)

    override fun getNullableBoolean(column: String): Boolean? =
        cursorAttributesReader.getNullableBoolean(column)

    override fun getDate(column: String, dateFormat: SimpleDateFormat): Date? =
        cursorAttributesReader.getDate(column, dateFormat)

    override fun has(column: String): Boolean =
        cursorAttributesReader.has(column)

}
