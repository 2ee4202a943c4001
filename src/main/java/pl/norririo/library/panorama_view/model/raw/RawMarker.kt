package pl.norririo.library.panorama_view.model.raw

/**
 * A marker placed on the panorama's sphere.
 */
interface RawMarker {
    val id: String
    val name: String
    val position: FloatArray
}
