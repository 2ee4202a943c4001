/*
 * Models a geographic position as latitude and longitude in degrees plus an altitude, and computes
 * bearings, distances and nearest points on polylines from it. Distances in meters come from the
 * Haversine formula in the companion's calculateDistance, which distanceToPoint, calculateLength
 * and calculateDistanceWithHeight all call. Nearest-point searches instead compare raw degree
 * differences through squaredDistanceTo, closestPointBetween and percentageBetween, and only
 * measure the chosen point in meters at the end. The companion also builds instances through
 * BaseLatLngAlt and turns coordinates into degree-minute-second text via convert.
 */
package pl.norririo.library.latLngAlt

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.serialization.Serializable

import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

/**
 * LatLng with altitude
 */
@Serializable(with = LatLngAltSerializer::class)
interface LatLngAlt {

    /**
     * Latitude and longitude are in degrees, since the angle methods pass them to Math.toRadians.
     */
    val latitude: Double
    val longitude: Double
    /**
     * calculateDistanceWithHeight adds altitude differences straight to meters, so altitude is
     * treated as meters.
     */
    val altitude: Double


    @Deprecated("Use angleToCoordinate")
    fun angleToPoint(point: LatLngAlt): Double {
        // This is the direction on a flat degree plane, counted counterclockwise from east, in
        // 0..360; adding PI turns the atan2 result for point-to-this into this-to-point, and
        // 57.29578 converts radians to degrees.
        return (Math.PI + atan2(
            latitude - point.latitude,
            longitude - point.longitude
        )) * 57.29578f
    }


    fun angleToCoordinate(position: LatLngAlt): Double {
        val lat1 = Math.toRadians(latitude)
        val long1 = Math.toRadians(longitude)
        val lat2 = Math.toRadians(position.latitude)
        val long2 = Math.toRadians(position.longitude)

        // This is the initial great-circle bearing, clockwise from north, in -180..180.
        val xAngle: Double = toDegrees(
            atan2(
                sin(long2 - long1) * cos(lat2),
                cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(long2 - long1)
            )
        )
        // The bearing is first normalized to 0..360, then subtracted from 360, giving a
        // counterclockwise angle in (0, 360]; a target due east has bearing 90 and returns 270,
        // and one due north returns 360.
        return 360.0 - (xAngle + 360.0) % 360.0
    }

    private fun toDegrees(angrad: Double): Double {
        return angrad * 180.0 / Math.PI
    }

    /**
     * Altitude is ignored here.
     */
    fun distanceToPoint(secondPoint: LatLngAlt): Distance {
        return calculateDistance(
            latitude,
            longitude,
            secondPoint.latitude,
            secondPoint.longitude
        )
    }

    fun distanceWithHeightToPoint(secondPoint: LatLngAlt): Distance {
        return calculateDistanceWithHeight(this, secondPoint)
    }

    /**
     * The result is in squared degrees with longitude and latitude as flat axes, so it only serves
     * for comparing and ratios.
     */
    fun squaredDistanceTo(point: LatLngAlt): Double {
        val dX: Double = point.longitude - longitude
        val dY: Double = point.latitude - latitude
        return ((dX * dX) + (dY * dY))
    }


    /**
     * Each pair of neighbouring points is a segment; the point projected onto each is measured to
     * this in meters, and the nearest one wins.
     */
    fun closestPointTo(points: List<LatLngAlt>): ClosestPoint? {
        var closestPoint: LatLngAlt = this
        // Starting at the largest Double makes the first segment always replace it.
        var closestDistance: Distance = Double.MAX_VALUE.meters
        var firstIndex = -1
        var secondIndex = -1
        var closestPointPercentage: Float = 0f
        // With fewer than two points the loop never runs and null is returned.
        for (i in 1 until points.size) {
            val currentClosestPoint = closestPointBetween(points[i - 1], points[i])
            val currentDistance: Distance = currentClosestPoint.distanceToPoint(this)

            // The strict comparison keeps the earlier segment on a tie.
            if (closestDistance > currentDistance) {
                if (currentDistance < closestDistance) {
                    closestDistance = currentDistance
                    closestPoint = currentClosestPoint
                    firstIndex = i - 1
                    secondIndex = i
                    val pointA = points[i - 1]
                    val pointB = points[i]
                    // On a zero-length segment closestPointBetween returns the start point, at 0.
                    closestPointPercentage = closestPoint.percentageBetween(pointA, pointB).toFloat()
                }
            }
        }
        // Both indices are set together, so this is false only when no segment was examined.
        return if (firstIndex != -1 && secondIndex != -1) {
            ClosestPoint(
                point = closestPoint,
                closestLeftIndex = firstIndex,
                closestRightIndex = secondIndex,
                percentage = closestPointPercentage,
                distanceToRoute = closestDistance
            )
        } else {
            null
        }
    }

    /**
     * The projection parameter t is the dot product of this-minus-v with w-minus-v over the
     * squared segment length, clamped to the ends; for v=(0,0), w=(0,2) and this=(1,1) as (lat,
     * lon), t = (1*2 + 1*0)/4 = 0.5, giving (0,1).
     */
    fun closestPointBetween(v: LatLngAlt, w: LatLngAlt): LatLngAlt {
        val distVW = v.squaredDistanceTo(w)

        // A zero-length segment would divide by zero below.
        if (distVW == 0.0) return v

        val t: Double =
            (((longitude - v.longitude) * (w.longitude - v.longitude)) + ((latitude - v.latitude) * (w.latitude - v.latitude))) / distVW

        return when {
            t < 0.0f -> v
            t > 1.0f -> w
            else -> BaseLatLngAlt(
                latitude = v.latitude + t * (w.latitude - v.latitude),
                longitude = v.longitude + t * (w.longitude - v.longitude),
                altitude = UNKNOWN_ALTITUDE
            )
        }
    }

    /**
     * The share of the way from A to B, so the midpoint of A and B gives 0.5.
     */
    fun percentageBetween(pointA: LatLngAlt, pointB: LatLngAlt): Double {
        val distanceBetweenPoints = pointA.squaredDistanceTo(pointB)
        val distanceSquared = pointA.squaredDistanceTo(this)
        // A and B in one place have no way between them
        if (distanceBetweenPoints == 0.0) return 0.0
        // The ratio is neither signed nor clamped, so points behind A or past B also give positive
        // values.
        return sqrt(distanceSquared / distanceBetweenPoints)
    }


    fun distanceToPointBetween(v: LatLngAlt, w: LatLngAlt): Distance {
        val closestPoint: LatLngAlt = closestPointBetween(v, w)

        return distanceToPoint(closestPoint)
    }

    fun toGeographicCoordinateFormat(): String {
        return toGeographicCoordinateFormat(
            latitude,
            longitude
        )
    }

    companion object {
        /**
         * Radius in meters used by the Haversine formula.
         */
        val EARTH_RADIUS = 6372797.560856
        val DEG_TO_RAD = Math.PI / 180
        /**
         * Double.MIN_VALUE is the smallest positive Double, so these differ from 0.0.
         */
        val UNKNOWN_LATITUDE = Double.MIN_VALUE
        val UNKNOWN_LONGITUDE = Double.MIN_VALUE
        val UNKNOWN_ALTITUDE = Double.MIN_VALUE

        fun create(latitude : Double, longitude : Double, altitude : Double = UNKNOWN_ALTITUDE) : LatLngAlt {
            return BaseLatLngAlt(latitude, longitude, altitude)
        }

        /**
         * An empty or one-element collection gives 0 m.
         */
        fun calculateLength(latLngAltList : Collection<LatLngAlt>) : Distance {
            return latLngAltList.zipWithNext { a, b ->
                calculateDistance(a.latitude, a.longitude, b.latitude, b.longitude)
            }.map {
                it.inMeters
            }.sum().meters
        }

        // Haversine distance; -1 m when any coordinate is -1.0
        val calculateDistance: (lat1: Double, lon1: Double, lat2: Double, lon2: Double) -> Distance = { lat1, lon1, lat2, lon2 ->
            if(lat1 == -1.0 || lat2 == -1.0 || lon1 == -1.0 || lon2 == -1.0) {
                -1.0.meters
            } else {
                val dLat = (lat1 - lat2) * DEG_TO_RAD
                val dLon = (lon1 - lon2) * DEG_TO_RAD

                // a is the haversine of the central angle and c the angle itself; one degree of
                // latitude gives c of about 0.0174533 rad and about 111,226 m.
                val a = Math.sin(dLat * 0.5).pow(2.0) + Math.cos(lat2 * DEG_TO_RAD) *
                        Math.cos(lat1 * DEG_TO_RAD) * Math.sin(dLon * 0.5).pow(2.0)

                val c = 2 * Math.asin(Math.sqrt(a))

                (EARTH_RADIUS * c).meters
            }
        }

        /**
         * These select the output shape of convert: degrees, degrees:minutes, or
         * degrees:minutes:seconds.
         */
        private val formatDegrees = 0
        private var formatMinutes = 1
        private var formatSecond = 2

        fun calculateDistanceWithHeight(from: LatLngAlt, to: LatLngAlt): Distance {
            val height = to.altitude - from.altitude
            val horizontal: Double = calculateDistance(
                from.latitude,
                from.longitude,
                to.latitude,
                to.longitude
            ).inMeters
            // Horizontal and vertical parts are combined by Pythagoras: 300 m across and 400 m up
            // give 500 m.
            return sqrt(horizontal.pow(2.0) + height.pow(2.0)).meters
        }

        fun pointBetween(
            from: LatLngAlt,
            to: LatLngAlt,
            percentage: Float
        ): LatLngAlt {
            // This interpolates linearly in degrees without clamping; from (10,20) to (20,40) at
            // 0.25 gives (12.5, 25).
            return BaseLatLngAlt(
                latitude = from.latitude + percentage * (to.latitude - from.latitude),
                longitude = from.longitude + percentage * (to.longitude - from.longitude)
            )
        }

        /**
         * Throws IllegalArgumentException on NaN, values outside -180..180, or an unknown output
         * type.
         */
        private fun convert(value: Double, outputType: Int): String {
            var coordinate = value
            if (coordinate < -180 || coordinate > 180 || java.lang.Double.isNaN(coordinate)) {
                throw IllegalArgumentException("coordinate=$coordinate")
            }
            if (outputType != formatDegrees && outputType != formatMinutes && outputType != formatSecond) {
                throw IllegalArgumentException("outputType=$outputType")
            }
            val builder = StringBuilder()

            // Negative values.
            if (coordinate < 0) {
                builder.append('-')
                coordinate = -coordinate
            }
            // Whole degrees are written and the fraction becomes minutes, and for seconds the same
            // again; 52.2575 gives "52:15:" and roughly 27 seconds left for the final formatter.
            if (outputType == formatMinutes || outputType == formatSecond) {
                val degrees = floor(coordinate).toInt()
                builder.append(degrees)
                builder.append(':')
                coordinate -= degrees
                coordinate *= 60.0
                if (outputType == formatSecond) {
                    val minutes = floor(coordinate).toInt()
                    builder.append(minutes)
                    builder.append(':')
                    coordinate -= minutes
                    coordinate *= 60.0
                }
            }
            return builder.append(CoordinatesDecimalFormat().format(coordinate)).toString()
        }

        /**
         * Hemisphere letters come from the signs, so convert gets absolute values and never writes
         * a minus.
         */
        fun toGeographicCoordinateFormat(latitude: Double, longitude: Double): String {
            val builder = StringBuilder()

            if (latitude < 0) {
                builder.append("S ")
            } else {
                builder.append("N ")
            }

            // The three parts are degrees, minutes and the formatted seconds.
            val latitudeDegrees =
                convert(Math.abs(latitude), formatSecond).split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            builder.append(latitudeDegrees[0])
            builder.append("°")
            builder.append(latitudeDegrees[1])
            builder.append("'")
            // The seconds text is cut at its first comma, parsed and rounded to whole seconds.
            builder.append(latitudeDegrees[2].split(",").first().toDouble().roundToInt())
            builder.append("\"")
            builder.append(" ")
            if (longitude < 0) {
                builder.append("W ")
            } else {
                builder.append("E ")
            }
            val longitudeDegrees =
                convert(Math.abs(longitude), formatSecond).split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

            return builder.append(longitudeDegrees[0]).append("°").append(longitudeDegrees[1]).append("'")
                .append(longitudeDegrees[2].split(",").first().toDouble().roundToInt())
                .append("\"").toString()
        }
    }
}
