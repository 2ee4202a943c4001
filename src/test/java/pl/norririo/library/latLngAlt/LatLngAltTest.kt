/*
 * Checks LatLngAlt geometry and the GPX text PointsToGpxConverter writes, using plain JUnit. It
 * covers the distance between two points, the length of a route, the closest point on a route, the
 * bearing to a target, and GPX output with and without timestamps.
 */
package pl.norririo.library.latLngAlt

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class LatLngAltTest {

    @Test
    fun measuresDistancesAndFindsTheClosestPointOnARoute() {
        val a = LatLngAlt.create(49.0, 22.0)
        val b = LatLngAlt.create(49.01, 22.0)
        // one hundredth of a degree of latitude is about 1112 m
        assertEquals(1112.0, a.distanceToPoint(b).inMeters, 2.0)
        assertEquals(2224.0, LatLngAlt.calculateLength(listOf(a, b, a)).inMeters, 4.0)

        val route = listOf(a, b, LatLngAlt.create(49.01, 22.01))
        // The point lies a quarter of the way up the first leg and 0.001° of longitude east of it.
        // At 49° north that is about 111320 × 0.001 × cos 49° ≈ 73 m, and the projection lands on
        // A-B at 25 %.
        val closest = LatLngAlt.create(49.0025, 22.001).closestPointTo(route)!!
        assertEquals(0, closest.closestLeftIndex)
        assertEquals(1, closest.closestRightIndex)
        assertEquals(49.0025, closest.point.latitude, 1e-9)
        assertEquals(22.0, closest.point.longitude, 1e-9)
        assertEquals(0.25f, closest.percentage, 1e-4f)
        assertEquals(73.0, closest.distanceToRoute.inMeters, 1.0)
        // A one-point route has no leg to project onto, so the result is null.
        assertNull(a.closestPointTo(listOf(a)))
    }

    @Test
    fun bearingPointsTheWayToTheTarget() {
        val start = LatLngAlt.create(49.0, 22.0)
        // Due north reads as 360 rather than 0, and due east as 270, so this angle falls as the
        // target turns clockwise.
        assertEquals(360.0, start.angleToCoordinate(LatLngAlt.create(49.1, 22.0)), 0.5)
        assertEquals(270.0, start.angleToCoordinate(LatLngAlt.create(49.0, 22.1)), 0.5)
    }

    @Test
    fun writesAGpxTrackWithUtcTimes() {
        val gpx = PointsToGpxConverter.create(listOf(LatLngAlt.create(49.5, 22.25, 610.0)), "Trail")
        assertTrue(gpx, gpx.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.0\""))
        assertTrue(gpx, gpx.contains("<name>Trail</name><trkseg><trkpt lat=\"49.500000\" lon=\"22.250000\"><ele>610"))
        assertTrue(gpx, gpx.endsWith("</trkpt></trkseg></trk></gpx>"))

        val zone = TimeZone.getDefault()
        // Switches the default zone to show that times are written in UTC: timestamp 0 must appear
        // as 1970-01-01T00:00:00Z, not as local time. The finally block restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"))
        try {
            val timed = PointsToGpxConverter.createWithTimestamps(listOf(LatLngAltTimestamp(49.5, 22.25, 600.0, 0L)), "T")
            assertTrue(timed, timed.contains("1970-01-01T00:00:00Z"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
