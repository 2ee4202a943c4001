package pl.norririo.framework.core_database.updater

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.updater.state.DatabaseState

/**
 * The states a database update reports, and the database state it leaves.
 */
object TreespotDatabaseUpdater {
    val successState = DatabaseState(structureReady = true, dataReady = true)

    val updateCheckTask = TaskState("database_update_check")
    val downloadTask = TaskState("database_download")
    val updateNotNeededTask = TaskState("database_update_not_needed", progress = 100)
}
