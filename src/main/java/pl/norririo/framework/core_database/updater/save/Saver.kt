package pl.norririo.framework.core_database.updater.save

import android.content.ContentValues
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_database.updater.models.UpdateModel

/**
 * Writes data into the database: every table an element names gets exactly that element's rows, in
 * one transaction, so a failing row leaves the old data in place. Tables not named are kept.
 */
class Saver(private val controlledDatabase: ControlledDatabase) {

    /**
     * With saveMeta the database is also recorded as holding saved data.
     */
    fun saveData(
        elements: List<UpdateModel>,
        saveMeta: Boolean = false,
        taskReceiver: ((TaskState) -> Unit)? = null
    ) {
        val database = controlledDatabase.database
        database.beginTransaction()
        try {
            elements.forEachIndexed { index, element ->
                database.delete(element.table, null, null)
                element.rows.forEach { row ->
                    database.insertOrThrow(element.table, null, row.toContentValues())
                }
                taskReceiver?.invoke(
                    TreespotDatabaseUpdater.downloadTask.copy(
                        progress = TaskState.calcProgress(index + 1, elements.size)
                    )
                )
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        if (saveMeta) {
            controlledDatabase.databaseManager.memory
                .setDatabaseDataSaved(controlledDatabase.databaseConfiguration.dataBaseName, true)
        }
    }

    private fun Map<String, Any?>.toContentValues() = ContentValues().also { values ->
        forEach { (column, value) ->
            when (value) {
                null -> values.putNull(column)
                is Boolean -> values.put(column, value)
                is Long -> values.put(column, value)
                is Int -> values.put(column, value)
                is Double -> values.put(column, value)
                else -> values.put(column, value.toString())
            }
        }
    }
}
