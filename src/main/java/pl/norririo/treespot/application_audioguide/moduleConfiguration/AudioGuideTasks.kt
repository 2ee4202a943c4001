/*
 * Holds the fixed database tasks for the audio guide: only the load-from-categories task, paired
 * with 40. getTasks returns this same list instance on every call.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioguideTaskConstants

object AudioGuideTasks : ServiceTasks {

    private val tasks: List<Pair<ServiceTask, Int>> = listOf(
        AudioguideTaskConstants.LOAD_FROM_CATEGORIES_TASK to 40
    )

    override fun getTasks() = tasks
}
