package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

/**
 * A component's start tasks with their priorities.
 */
interface ServiceTasks {
    fun getTasks(): List<Pair<ServiceTask, Int>>
}
