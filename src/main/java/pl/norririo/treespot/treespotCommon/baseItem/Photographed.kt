package pl.norririo.treespot.treespotCommon.baseItem

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

/**
 * An item with a picture; noPhoto when it has none.
 */
interface Photographed {
    fun getPhoto(size: ImageSize, noPhoto: Photo): Photo
}
