package pl.norririo.treespot.coretreespotbridge.multimedia

/**
 * The picture sizes the data server serves; path is the size's part of a picture's address.
 */
enum class ImageSize(val path: String) {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large"),
    XXLARGE("xxlarge")
}
