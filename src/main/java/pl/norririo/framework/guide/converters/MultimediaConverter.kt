package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.guide.entities.Multimedia

/**
 * Multimedia of MultimediaSqlBuilder queries; the item is 0, the type null and the title empty
 * when not selected.
 */
class MultimediaConverter : Converter<Multimedia> {
    override fun convert(cursor: Cursor) = Multimedia(
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
        itemId = cursor.intOrNull("item_id") ?: 0,
        type = cursor.stringOrNull("type")?.let { type -> MultimediaType.values().firstOrNull { it.value == type } },
        title = cursor.stringOrNull("title").orEmpty()
    )
}
