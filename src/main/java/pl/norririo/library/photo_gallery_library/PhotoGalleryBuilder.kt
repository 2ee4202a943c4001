package pl.norririo.library.photo_gallery_library

/**
 * Makes a gallery fragment; its pictures are given with load.
 */
class PhotoGalleryBuilder {

    fun build(): PhotoGalleryFragment = PhotoGalleryFragment()
}
