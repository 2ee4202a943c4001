package pl.norririo.treespot.coretreespotbridge.gpx

import android.content.Context
import java.io.File
import java.util.Date
import pl.norririo.framework.core.init.Core

/**
 * The trips' GPX files, kept in the app's "gpx" folder as "<trip id>_<time of the trip's last
 * change in ms>.gpx".
 */
class GpxFileManager(context: Context = Core.appContext) {

    val gpxDirectory: File = File(context.filesDir, "gpx")

    fun getGpxFiles(directory: File): List<File> =
        directory.listFiles { file -> file.isFile && file.name.endsWith(EXTENSION) }?.toList().orEmpty()

    /**
     * The trip's files but its newest one.
     */
    fun findFilesToRemove(files: List<File>, tripId: Int): List<File> =
        filesOfTrip(files, tripId).drop(1)

    /**
     * The trip's newest file, or null when it has none.
     */
    fun findNewestFile(tripId: Int): File? = filesOfTrip(getGpxFiles(gpxDirectory), tripId).firstOrNull()

    fun fileFor(tripId: Int, dateModify: Date): File = File(gpxDirectory, "${tripId}_${dateModify.time}$EXTENSION")

    // Newest first
    private fun filesOfTrip(files: List<File>, tripId: Int): List<File> =
        files.filter { it.name.substringBefore('_') == tripId.toString() }
            .sortedByDescending { it.name.substringAfter('_').removeSuffix(EXTENSION).toLongOrNull() ?: 0L }

    private companion object {
        const val EXTENSION = ".gpx"
    }
}
