/*
 * Background task that starts RouterInitializationService with the application's controlled router
 * and a loader over this database's manager, then waits for the returned job if there is one. It
 * runs hidden and only with an attached database; CreateNavigationRouterTask reuses it under
 * another task id.
 */
package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.framework.guide.router.RouterInitializationService

/**
 * Builds the app's router of the trail network from the database's manager, unless it is built or
 * being built, and waits for the building.
 */
open class CreateRouterTask(
    private val database: ControlledDatabase,
    serviceTask: ServiceTask = TreespotTaskConstants.CREATE_ROUTER_TASK
) : BackgroundTask(serviceTask, show = false, needAttachedDatabase = true) {

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // The cast throws ClassCastException when the application's router is another
        // implementation; a null job leaves nothing to wait for.
        RouterInitializationService.start(
            TreespotApplication.controlledRouter as ControlledRouterImpl,
            SimpleDatabaseLoader(database.databaseManager)
        )?.join()
    }
}
