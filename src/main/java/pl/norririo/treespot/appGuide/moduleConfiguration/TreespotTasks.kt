/*
 * Holds the fixed service-task list that GuideServiceTaskProvider returns for the normal database.
 * It contains the navigation router task paired with 100, a colour download task paired with 90,
 * and the database update task paired with 60.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.backgroundTasks.DownloadColorBackgroundTask

object TreespotTasks : ServiceTasks {

    override fun getTasks(): List<Pair<ServiceTask, Int>> {

        return tasks
    }

    /**
     * The list is built once when the object is initialized, so getTasks returns the same instance
     * on every call. The colour task is keyed by DownloadColorBackgroundTask.KEY and typed
     * LOADING_DATA.
     */
    private val tasks: List<Pair<ServiceTask, Int>> = listOf(
        Pair(TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK, 100),
        Pair(
            DownloadColorBackgroundTask.Companion.DownloadColorTask(
                DownloadColorBackgroundTask.KEY,
                TaskType.LOADING_DATA
            ), 90
        ),
        Pair(TreespotTaskConstants.UPDATE_DATABASE_TASK, 60)
    )
}
