/*
 * Immutable map point for one audio guide item, exposing coordinates through LatLngAlt alongside
 * its photo, order position, name and visited flag.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo

internal class AudioMapItem(
    val id: Int,
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double,
    val itemId: Int,
    val photo: Photo,
    val position: Int,
    val name: String,
    val isVisited: Boolean
) : LatLngAlt
