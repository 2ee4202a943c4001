package pl.norririo.framework.guide.backgroundTasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.router.RouterInitializationService

/**
 * Loads the trail colours that the maps draw the trips in: they come with the router's segments
 * from the guide database (the colours of the segments' tags), so this starts the router when it
 * is not built yet and waits for its colours.
 */
class DownloadColorBackgroundTask : BackgroundTask(
    DownloadColorTask(KEY, TaskType.LOADING_DATA),
    show = false,
    needAttachedDatabase = true
) {

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        RouterInitializationService.defaultStart()?.join()
        val router = TreespotApplication.controlledRouter
        // Not alive when the router could not be built
        if (router.isAlive) router.getStyledMap()
    }

    companion object {
        const val KEY = "downloadColorTask"

        class DownloadColorTask(override val key: String, override val type: TaskType) : ServiceTask {

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(key)
                parcel.writeString(type.name)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<DownloadColorTask> {
                    override fun createFromParcel(source: Parcel) =
                        DownloadColorTask(source.readString()!!, TaskType.valueOf(source.readString()!!))

                    override fun newArray(size: Int): Array<DownloadColorTask?> = arrayOfNulls(size)
                }
            }
        }
    }
}
