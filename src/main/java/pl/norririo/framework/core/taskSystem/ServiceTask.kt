package pl.norririo.framework.core.taskSystem

import android.os.Parcelable

/**
 * A kind of background work, named by its key; the service runs the tasks whose keys its extras
 * hold.
 */
interface ServiceTask : Parcelable {
    val key: String
    val type: TaskType
}
