/*
 * Carries a position together with a timestamp in milliseconds.
 */
package pl.norririo.library.latLngAlt

class LatLngAltTimestamp(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double,
    val timestampInMillis: Long
) : LatLngAlt
