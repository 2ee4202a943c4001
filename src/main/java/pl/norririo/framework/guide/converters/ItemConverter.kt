package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.guide.entities.Item

/**
 * Items of ItemSqlBuilder queries; the name is empty and the position null when not selected.
 */
class ItemConverter : Converter<Item> {
    override fun convert(cursor: Cursor) = Item(
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
        name = cursor.stringOrNull("name").orEmpty(),
        latitude = cursor.doubleOrNull("latitude"),
        longitude = cursor.doubleOrNull("longitude")
    )
}
