package pl.norririo.framework.guide.repository

import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.guide.converters.Converter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Reads the rows of a query on the guide database, each made an object by the converter. The
 * reads are synchronous: callers run them off the main thread.
 */
open class ItemRepository<T>(
    private val converter: Converter<T>,
    private val loader: SimpleLoader = SimpleDatabaseLoader(TreespotDatabaseManager)
) {

    fun simpleGetAndConvertItems(sql: RawSql): List<T> =
        loader.simpleLoad(sql)?.use { cursor ->
            val items = mutableListOf<T>()
            while (cursor.moveToNext()) items += converter.convert(cursor)
            items
        }.orEmpty()

    /**
     * The first row; null when there is none.
     */
    fun simpleGetAndConvertItem(sql: RawSql): T? =
        loader.simpleLoad(sql)?.use { cursor ->
            if (cursor.moveToFirst()) converter.convert(cursor) else null
        }
}
