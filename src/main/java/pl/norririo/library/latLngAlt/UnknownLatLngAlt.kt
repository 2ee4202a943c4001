/*
 * Singleton point whose latitude, longitude and altitude all hold the LatLngAlt unknown sentinel
 * values.
 */
package pl.norririo.library.latLngAlt

object UnknownLatLngAlt: LatLngAlt {
    override val latitude: Double = LatLngAlt.UNKNOWN_LATITUDE
    override val longitude: Double = LatLngAlt.UNKNOWN_LONGITUDE
    override val altitude: Double = LatLngAlt.UNKNOWN_ALTITUDE
}
