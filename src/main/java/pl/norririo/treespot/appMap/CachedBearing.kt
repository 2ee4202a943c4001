/*
 * Smooths a series of bearings: the first value is stored, and a later one replaces it only when
 * they differ by more than 5 degrees.
 */
package pl.norririo.treespot.appMap

import kotlin.math.abs

class CachedBearing {
    private var cachedBearing: Double? = null
    private val difference = 5

    fun getBearing(bearing: Double): Double? {
        if (cachedBearing == null) {
            cachedBearing = bearing
            return bearing
        }
        if (abs(bearing - cachedBearing!!) > difference) {
            cachedBearing = bearing
            return bearing
        }
        return cachedBearing
    }
}
