package pl.norririo.framework.core_treespot_framework.file

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import java.io.File

/**
 * Offline files live in the app's files folder, a folder per file type.
 */
object TreespotFileSettings : FileSettings {
    override fun getFileProvider(type: FileType): FileProvider =
        FileProvider(File(TreespotApplication.application.filesDir, type.directoryName).apply { mkdirs() })
}
