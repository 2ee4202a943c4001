package pl.norririo.library.photo_gallery_library

import pl.norririo.library.photo_utils_library.Photo

/**
 * One picture of a gallery.
 */
class PhotoItem(val photo: Photo)
