/*
 * Runs raw SQL and returns a cursor, which may be null.
 */
package pl.norririo.framework.core_database.loader

import android.database.Cursor
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

interface SimpleLoader {
    fun simpleLoad(sql: RawSql): Cursor?
}
