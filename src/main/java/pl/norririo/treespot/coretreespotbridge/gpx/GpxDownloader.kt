package pl.norririo.treespot.coretreespotbridge.gpx

import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Date
import kotlin.jvm.Throws

/**
 * Fetches a trip's GPX track from the data server (<baseUrl>gpx/<trip id>).
 */
object GpxDownloader {

    /**
     * Does nothing when the file of this version of the trip is already there.
     */
    @Throws(IOException::class)
    fun download(tripId: Int, dateModify: Date, baseUrl: String) {
        val fileManager = GpxFileManager()
        val file = fileManager.fileFor(tripId, dateModify)
        if (file.exists()) return
        fileManager.gpxDirectory.mkdirs()
        // Written under another name first, so a broken download leaves no half a file behind
        val partFile = File(file.path + ".part")
        try {
            URL("${baseUrl}gpx/$tripId").openStream().use { input ->
                partFile.outputStream().use { input.copyTo(it) }
            }
            if (!partFile.renameTo(file)) throw IOException("Cannot save ${file.name}")
        } finally {
            partFile.delete()
        }
    }
}
