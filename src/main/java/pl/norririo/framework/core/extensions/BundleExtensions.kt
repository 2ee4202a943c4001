package pl.norririo.framework.core.extensions

import android.os.Bundle
import pl.norririo.framework.core.taskSystem.ServiceTask

/**
 * Asks the background service for the task, with its priority: higher runs first.
 */
fun Bundle.putServiceTask(task: ServiceTask, priority: Int): Bundle = apply { putInt(task.key, priority) }

fun Bundle.taskExists(taskConstant: String): Boolean = containsKey(taskConstant)

private const val VERSION_KEY = "version"

var Bundle.version: String?
    get() = getString(VERSION_KEY)
    set(value) = putString(VERSION_KEY, value)
