/*
 * Runs as a foreground service that collects background tasks from every App component and runs
 * them under a progress notification. The base class decides when to use the notification builder,
 * the id, the channel name and the emitter given here.
 */
package pl.norririo.treespot.dolinaGornegoSanu.service

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.treespot.dolinaGornegoSanu.App
import pl.norririo.treespot.dolinaGornegoSanu.R

class BackgroundTaskService : NotificationExecuteBackgroundTaskService() {

    /**
     * Takes a channel id and builds a notification for it. The logo bitmap is decoded again on
     * every call.
     */
    override val notificationProvider: (String) -> NotificationCompat.Builder = {
        NotificationCompat.Builder(this, it)
            .setColor(ContextCompat.getColor(this, R.color.black))
            .setSmallIcon(R.drawable.ic_cloud_download)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
    }

    override val UPDATE_NOTIFICATION_ID: Int = 1

    override val channelName: String = "Aktualizacje"

    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    /**
     * Each component builds its tasks from the same extras. The lists are joined in component
     * order and printed to standard output.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> =
        App.components
            .map { component -> component.getBackgroundTasks(extras) }.flatten()
            .apply { println(this) }

    companion object {
        /**
         * On Android 8.0 and later, a service started this way must call startForeground shortly
         * after it starts, or the system stops it.
         */
        fun start(context: Context, bundle: Bundle) {
            ContextCompat.startForegroundService(
                context, IntentFactory.createWithBundle(
                    context,
                    BackgroundTaskService::class.java,
                    bundle
                )
            )
        }
    }
}
