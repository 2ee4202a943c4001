/*
 * Describes a latitude/longitude box by its south-west and north-east corners and tests single
 * points or lists of points against it. The Factory companion builds a box from a point list, from
 * four edge values, or from two corners, and altitude is never compared.
 */
package pl.norririo.library.latLngAlt.bounds

import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

class MapBounds(
    val southWestLatLngAlt: LatLngAlt,
    val northEastLatLngAlt: LatLngAlt
) {

    /**
     * Edges are inclusive, so a point lying exactly on a border or corner counts as inside.
     */
    fun isInBounds(latLngAlt: LatLngAlt): Boolean =
        (latLngAlt.latitude >= southWestLatLngAlt.latitude
                && latLngAlt.latitude <= northEastLatLngAlt.latitude
                && latLngAlt.longitude >= southWestLatLngAlt.longitude
                && latLngAlt.longitude <= northEastLatLngAlt.longitude)

    fun isInBounds(latLngAltList: List<LatLngAlt>): Boolean {
        // An empty list counts as in bounds.
        if (latLngAltList.isEmpty()){
            return true
        }
        latLngAltList.forEach { latLngAlt ->
            if (!isInBounds(latLngAlt))
                return false
        }
        return true
    }

    companion object Factory {
        /**
         * Uses the minimum and maximum latitude and longitude over all points; for example, (10,
         * 20) and (5, 30) give south-west (5, 20) and north-east (10, 30). Fewer than two points
         * returns null.
         */
        fun from(latLngAlts: List<LatLngAlt>): MapBounds? {
            if (latLngAlts.size < 2)
                return null
            val latList = latLngAlts.map { it.latitude }
            val longList = latLngAlts.map { it.longitude }

            val southMost = latList.min() ?: return null
            val westMost = longList.min() ?: return null
            val northMost = latList.max() ?: return null
            val eastMost = longList.max() ?: return null

            return MapBounds(BaseLatLngAlt(southMost, westMost), BaseLatLngAlt(northMost, eastMost))
        }

        fun from(southLat : Double, northLat: Double, westLon: Double, eastLon: Double): MapBounds? {
            // Returns null when the box would have zero height or zero width.
            if(southLat==northLat || westLon==eastLon)
                return null
            return MapBounds(BaseLatLngAlt(southLat, westLon), BaseLatLngAlt(northLat, eastLon))
        }

        fun from(latLngAltSouthWest : LatLngAlt, latLngAltNorthEast: LatLngAlt): MapBounds{
            return MapBounds(latLngAltSouthWest, latLngAltNorthEast)
        }

    }


}
