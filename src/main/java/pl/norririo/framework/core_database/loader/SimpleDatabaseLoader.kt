package pl.norririo.framework.core_database.loader

import android.database.Cursor
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Runs queries on the manager's current database, so a database the manager replaces is picked up
 * by the next query.
 */
class SimpleDatabaseLoader(private val databaseManager: AbstractDatabaseManager) : SimpleLoader {
    override fun simpleLoad(sql: RawSql): Cursor? =
        databaseManager.getCurrentDatabase().database.rawQuery(sql.sql, sql.argumentsArray())
}
