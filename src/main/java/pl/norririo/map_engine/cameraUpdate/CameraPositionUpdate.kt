/*
 * Describes the camera moves a map can be asked to make: centring on a point, changing zoom, tilt
 * or bearing, or fitting a list of points with padding. The two point-list variants treat the same
 * points in any order as equal and hash a sorted copy, so such requests match as keys. Their
 * bounds are built lazily from the points.
 */
package pl.norririo.map_engine.cameraUpdate

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.bounds.MapBounds

sealed class CameraPositionUpdate {

    /**
     * Compares the lists as multisets. Sizes are checked first as a cheap exit, then sorted copies
     * are compared element by element, so [A, B] equals [B, A] but [A, A, B] does not equal [A, B,
     * B].
     */
    protected fun List<LatLngAlt>.equalsIgnorePosition(other: List<LatLngAlt>): Boolean {
        if (this.size != other.size) {
            return false
        }
        return this.sorted() == other.sorted()
    }

    /**
     * Each sortedBy is stable, so the last key wins: points are ordered by altitude, then
     * longitude, then latitude, e.g. (lat 1, lng 2, alt 0) precedes (lat 0, lng 5, alt 0).
     */
    protected fun List<LatLngAlt>.sorted(): List<LatLngAlt> {
        return this.sortedBy { it.latitude }.sortedBy { it.longitude }.sortedBy { it.altitude }
    }

    abstract val animate: Boolean

    data class ToPoint(
        val latLngAlt: LatLngAlt,
        override val animate: Boolean = false
    ) : CameraPositionUpdate()

    data class WithAttributes(
        override val animate: Boolean = false,
        val zoom: Double? = null,
        val tilt: Double? = null,
        val bearing: Double? = null,
        val dontZoomOut: Boolean = true
    ) : CameraPositionUpdate()

    data class ToPointZoom(
        val latLngAlt: LatLngAlt,
        val zoom: Double? = null,
        override val animate: Boolean = false,
        val tilt: Double? = null,
        val bearing: Double? = null,
        val dontZoomOut: Boolean = true
    ) : CameraPositionUpdate()

    data class ToPointList(
        val points: List<LatLngAlt>,
        val padding: Int = 0,
        override val animate: Boolean = false
    ) : CameraPositionUpdate() {

        /**
         * Computed once on first access and left out of equals and hashCode.
         */
        val bounds by lazy {
            MapBounds.Factory.from(points)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToPointList) return false

            if (!points.equalsIgnorePosition(other.points)) return false
            if (padding != other.padding) return false
            if (animate != other.animate) return false

            return true
        }

        /**
         * Hashes the sorted list so instances equal under the order-ignoring equals also share a
         * hash code.
         */
        override fun hashCode(): Int {
            var result = points.sorted().hashCode()
            result = 31 * result + padding
            result = 31 * result + animate.hashCode()
            return result
        }
    }

    data class ToPointListCustomPadding(
        val points: List<LatLngAlt>,
        val paddingLeft: Int = 0,
        val paddingTop: Int = 0,
        val paddingRight: Int = 0,
        val paddingBottom: Int = 0,
        override val animate: Boolean = false
    ) : CameraPositionUpdate() {


        val bounds by lazy {
            MapBounds.Factory.from(points)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToPointListCustomPadding) return false

            if (!points.equalsIgnorePosition(other.points)) return false
            if (paddingLeft != other.paddingLeft) return false
            if (paddingTop != other.paddingTop) return false
            if (paddingRight != other.paddingRight) return false
            if (paddingBottom != other.paddingBottom) return false
            if (animate != other.animate) return false

            return true
        }

        override fun hashCode(): Int {
            var result = points.sorted().hashCode()
            result = 31 * result + paddingLeft
            result = 31 * result + paddingTop
            result = 31 * result + paddingRight
            result = 31 * result + paddingBottom
            result = 31 * result + animate.hashCode()
            return result
        }
    }
}
