package pl.norririo.framework.guide.backgroundTasks

import android.content.res.AssetManager
import java.io.File

/**
 * Copies the files of an assets folder into the folder, those not there yet; an assets folder
 * that the app doesn't carry copies nothing.
 */
internal fun AssetManager.copyMissingFiles(assetFolder: String, folder: File) {
    list(assetFolder).orEmpty()
        .filterNot { File(folder, it).exists() }
        .forEach { name -> open("$assetFolder/$name").use { saveFile(it, File(folder, name)) } }
}
