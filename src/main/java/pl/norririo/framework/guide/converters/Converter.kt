package pl.norririo.framework.guide.converters

import android.database.Cursor

/**
 * Makes one object of the cursor's current row.
 */
interface Converter<T> {
    fun convert(cursor: Cursor): T
}
