/*
 * Maps each FileType to the FileProvider holding its files.
 */
package pl.norririo.framework.core_treespot_framework.file

interface FileSettings {
    fun getFileProvider(type: FileType): FileProvider
}
