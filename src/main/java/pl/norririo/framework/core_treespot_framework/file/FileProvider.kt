package pl.norririo.framework.core_treespot_framework.file

import java.io.File

/**
 * One folder of offline files.
 */
class FileProvider(val directory: File) {

    val path: String get() = directory.absolutePath

    /**
     * The file of that name in the folder; null when it isn't there.
     */
    operator fun get(name: String): File? = File(directory, name).takeIf { it.exists() }

    fun exists(name: String): Boolean = File(directory, name).exists()

    fun files(): List<File> = directory.walk().filter { it.isFile }.toList()
}
