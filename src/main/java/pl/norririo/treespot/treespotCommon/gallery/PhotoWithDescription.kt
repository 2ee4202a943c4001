package pl.norririo.treespot.treespotCommon.gallery

import pl.norririo.library.photo_utils_library.Photo

/**
 * A picture with the text shown under it.
 */
class PhotoWithDescription(val photo: Photo, val description: String)
