package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.guide.entities.Category

/**
 * Categories of CategorySqlBuilder queries; icon and marker are false when not selected.
 */
class CategoryConverter : Converter<Category> {
    override fun convert(cursor: Cursor) = Category(
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
        icon = cursor.intOrNull("icon") == 1,
        marker = cursor.intOrNull("marker") == 1
    )
}
