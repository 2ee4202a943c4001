package pl.norririo.framework.core.taskSystem

/**
 * What the background service reports about its tasks.
 */
sealed class TaskServiceState {
    class STARTED(val task: ServiceTask) : TaskServiceState()
    class PROGRESS(val task: ServiceTask, val state: TaskState) : TaskServiceState()
    class FINISHED(val task: ServiceTask) : TaskServiceState()
    class ERROR(val task: ServiceTask, val message: String?) : TaskServiceState()
    object ALL_FINISHED : TaskServiceState()
}
