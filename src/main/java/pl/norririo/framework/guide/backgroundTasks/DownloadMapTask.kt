/*
 * Background task that downloads tiles.zip from the base URL's maps path into the map folder,
 * unpacks it beside the current layer and swaps it in. The old layer is deleted only after
 * unpacking succeeds, so a failed download or a bad archive leaves the previous tiles in use. The
 * zip is removed in every case. Progress is reported at the start, at 50 after the download and at
 * 100 after the swap.
 */
package pl.norririo.framework.guide.backgroundTasks

import android.os.Bundle
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingMapTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Downloads the data server's offline map (a zip of tiles {z}/{x}/{y}.png) and unpacks it into the
 * map folder as the layer "tiles", replacing the one there. Waits for Wi-Fi when the preferences
 * say so (then nothing is downloaded).
 *
 * @param bundle the extras of the background service that runs it
 */
class DownloadMapTask(@Suppress("UNUSED_PARAMETER") bundle: Bundle) : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_MAP_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true
) {

    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // Off Wi-Fi, with the Wi-Fi-only setting on, nothing is reported or changed.
        if (!synchronizationPreferences.mayDownloadNow()) return

        val mapFolder = File(TreespotApplication.fileSettings.getFileProvider(FileType.MAP).path)
        val zip = File(mapFolder, ZIP_NAME)
        receiver(downloadingMapTask)
        try {
            downloadFile("${TreespotApplication.baseUrl}maps/$ZIP_NAME", zip)
            receiver(downloadingMapTask.copy(progress = 50))
            // From tiles.zip these give the folders tiles and tiles.unpacked.
            val layer = File(mapFolder, zip.nameWithoutExtension)
            val unpacked = File(mapFolder, "${layer.name}.unpacked")
            // Clears what an earlier failed unpacking left behind.
            unpacked.deleteRecursively()
            unzip(zip, unpacked)
            layer.deleteRecursively()
            // The old layer was deleted just before, so no folder stands where the rename puts the
            // new one.
            if (!unpacked.renameTo(layer)) throw IOException("Cannot save the map ${layer.name}")
        } finally {
            zip.delete()
        }
        receiver(downloadingMapTask.copy(progress = 100))
    }

    private fun unzip(zip: File, folder: File) {
        // The trailing separator keeps a sibling such as tiles.unpacked2 from passing the prefix
        // test.
        val root = folder.canonicalPath + File.separator
        ZipInputStream(zip.inputStream()).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val file = File(folder, entry.name)
                // An entry such as ../x.png resolves outside the target folder and aborts the
                // unpacking.
                if (!file.canonicalPath.startsWith(root)) throw IOException("Bad entry ${entry.name}")
                // saveFile leaves the stream open, so the next entry can still be read, and it
                // creates any missing parent folders.
                if (entry.isDirectory) file.mkdirs() else saveFile(input, file)
                entry = input.nextEntry
            }
        }
    }

    private companion object {
        const val ZIP_NAME = "tiles.zip"
    }
}
