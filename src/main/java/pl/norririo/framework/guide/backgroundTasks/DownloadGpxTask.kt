/*
 * Background task that reads every trip's id and last change time from the attached database. For
 * each trip it calls GpxDownloader with that time and the manager's base URL, then deletes the GPX
 * files that findFilesToRemove picks for the trip. A trip without a change time uses the epoch.
 * Progress is reported after each trip.
 */
package pl.norririo.framework.guide.backgroundTasks

import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingGpxTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.coretreespotbridge.gpx.GpxDownloader
import pl.norririo.treespot.coretreespotbridge.gpx.GpxFileManager
import pl.norririo.treespot.coretreespotbridge.gpx.GpxLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Downloads the GPX track of each trip of the database from the manager's data server, when the
 * file of the trip's last change is not there yet, and removes the trip's older files. Waits for
 * Wi-Fi when the preferences say so (then nothing is downloaded).
 */
class DownloadGpxTask(
    private val databaseManager: AbstractDatabaseManager,
    private val database: ControlledDatabase
) : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_GPX_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true,
    needAttachedDatabase = true
) {

    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // Returns before any query when downloads must wait for Wi-Fi.
        if (!synchronizationPreferences.mayDownloadNow()) return

        val trips = loadTrips()
        val fileManager = GpxFileManager(TreespotApplication.application)
        trips.forEachIndexed { index, (tripId, dateModify) ->
            GpxDownloader.download(tripId, dateModify, databaseManager.baseUrl)
            // The GPX folder is listed anew for each trip, after that trip's download, and every
            // file the manager picks is logged and then deleted.
            fileManager.findFilesToRemove(fileManager.getGpxFiles(fileManager.gpxDirectory), tripId).forEach {
                GpxLogger.logRemovingFile(it)
                it.delete()
            }
            // With 3 trips the counts passed are 1/3, 2/3 and 3/3.
            receiver(downloadingGpxTask.copy(progress = TaskState.calcProgress(index + 1, trips.size)))
        }
    }

    /**
     * The trips' ids with the time of their last change (0 when the trip has none).
     */
    private fun loadTrips(): List<Pair<Int, Date>> {
        // Column 0 is read as the trip id; date_modify is looked up by its column name.
        val sql = ItemSqlBuilder().filterByType { Trip }.withDateModify().buildSql()
        // Locale.US keeps the digits of the numeric pattern independent of the device's locale.
        val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)
        // use closes the cursor even when reading throws.
        return database.database.rawQuery(sql.sql, sql.argumentsArray()).use { cursor ->
            val trips = mutableListOf<Pair<Int, Date>>()
            while (cursor.moveToNext()) {
                // A null date from getDate becomes Date(0), the epoch, so such a trip is still
                // handled.
                trips += cursor.getInt(0) to (cursor.getDate(cursor.getColumnIndexOrThrow("date_modify"), dateFormat) ?: Date(0))
            }
            trips
        }
    }

    private companion object {
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
