/*
 * Models navigation landmarks as a sealed, serializable hierarchy in which every variant wraps a
 * LatLngAlt position and, through interface delegation, can be used directly as that coordinate.
 * Variants add an id and name, a name, or an angle.
 */
package pl.norririo.library.navigationEngine.landmark

import co.touchlab.stately.freeze
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer

@Serializable
sealed class Landmark(@Serializable(with = LatLngAltSerializer::class) val position: LatLngAlt) : LatLngAlt by position {

    init {
        // Freezes the instance through Stately once the base constructor runs.
        freeze()
    }

    /**
     * Marked transient, so it is never encoded and is null again after decoding.
     */
    @Transient
    var tag: Any? = null

    /**
     * Each variant hands its own pos to the base constructor as position.
     */
    @Serializable
    data class Object(val id: Int, val name: String, @Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)

    @Serializable
    data class Cross(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt, val angle: Double) : Landmark(pos)

    @Serializable
    data class Turn(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt, val angle: Double) : Landmark(pos)

    @Serializable
    data class Finish(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)

    @Serializable
    data class Attraction(val name: String, @Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)
}
