/*
 * Describes a named place with an integer id, a radius and a LatLngAlt position. Custom
 * serializers turn the radius and position into serializable values.
 */
package pl.norririo.treespot.guideCommon.location

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Positionable

@kotlinx.serialization.Serializable
data class Location(
        val id: Int,
        override val name: String,
        @kotlinx.serialization.Serializable(with = DistanceSerializer::class)
        val radius: Distance,
        @kotlinx.serialization.Serializable(with = LatLngAltSerializer::class)
        override val position: LatLngAlt
) : Positionable, Named, IdentifiableEntity {
    /**
     * Identity compares only id, so two Locations with the same id but different names or
     * positions match. Any argument that is not a Location gives false.
     */
    override fun equalsById(other: IdentifiableEntity): Boolean = (other as? Location)?.let {
        it.id == id
    } ?: false
}
