package pl.norririo.framework.core.taskSystem

/**
 * A piece of background work of one ServiceTask kind. The flags tell the service how to run it:
 * show it in the notification, keep it in the background, stop it when another task starts, let
 * it block the ones after it, and on which networks it may synchronise.
 */
abstract class BackgroundTask(
    val serviceTask: ServiceTask,
    val show: Boolean = true,
    val background: Boolean = false,
    val finishWhenAnotherTaskStart: Boolean = false,
    val blocking: Boolean = false,
    val synchronizeOnUnMeteredOnly: Boolean = false,
    val synchronizeOnMeteredOnly: Boolean = false,
    val needAttachedDatabase: Boolean = false
) {
    abstract suspend fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit)

    override fun toString(): String = "${javaClass.simpleName}(${serviceTask.key})"
}
