package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.library.android_utils_library.isConnectedViaWiFi
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlin.jvm.Throws

private const val TIMEOUT_MS = 30_000

/**
 * False when downloads wait for Wi-Fi and the device is not on Wi-Fi.
 */
internal fun SynchronizationPreferences.mayDownloadNow(): Boolean =
    !synchronizeOverWifiOnly() || isConnectedViaWiFi(TreespotApplication.application)

/**
 * Saves what the address answers into the file. A broken download leaves no half a file behind.
 */
@Throws(IOException::class)
internal fun downloadFile(url: String, file: File) {
    val connection = URL(url).openConnection().apply {
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
    }
    connection.getInputStream().use { saveFile(it, file) }
}

/**
 * Saves the input into the file (written under another name first); leaves the input open.
 */
@Throws(IOException::class)
internal fun saveFile(input: InputStream, file: File) {
    file.parentFile?.mkdirs()
    val partFile = File(file.path + ".part")
    try {
        partFile.outputStream().use { input.copyTo(it) }
        if (!partFile.renameTo(file)) throw IOException("Cannot save ${file.name}")
    } finally {
        partFile.delete()
    }
}
