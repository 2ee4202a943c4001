package pl.norririo.framework.core_treespot_framework.file

/**
 * The kinds of offline files; each has its own folder under the app's files.
 */
enum class FileType(val directoryName: String) {
    MAP("maps"),
    PANORAMA("panoramas"),
    AUDIO("audio")
}
