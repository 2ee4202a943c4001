/*
 * Downloads database content through the given manager as a task flagged as shown, blocking and
 * ending when another task starts. Each run builds a new Retrofit client from the manager's
 * baseUrl and application and passes it, with the state receiver, to updateFromApi.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit

class DownloadDatabaseTask(
        serviceTask: ServiceTask,
        val databaseManager: AbstractDatabaseManager
) : BackgroundTask(serviceTask, show = true, background = false, finishWhenAnotherTaskStart = true,
        blocking = true) {

    override suspend fun doExecute(
            receiver: (TaskState) -> Unit,
            errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        databaseManager.run {
            // enableRetrofitLogging keeps its default of true, so body logging depends only on the
            // develop-build check.
            val retrofit = createDefaultRetrofit(baseUrl, application)
            updateFromApi(receiver, retrofit)
        }
    }
}
