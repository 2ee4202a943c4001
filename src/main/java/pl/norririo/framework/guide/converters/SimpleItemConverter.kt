package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.guide.entities.SimpleItem

/**
 * Items of ItemSqlBuilder queries with withName, withCategoryId and withAddress; what is not
 * selected is empty (category 0).
 */
class SimpleItemConverter : Converter<SimpleItem> {
    override fun convert(cursor: Cursor) = SimpleItem(
        name = cursor.stringOrNull("name").orEmpty(),
        categoryId = cursor.intOrNull("category_id") ?: 0,
        address = cursor.stringOrNull("address").orEmpty()
    )
}
