/*
 * Turns a trip's newest GPX file into route segments. loadSegmentsFromGpx finds the file through
 * GpxFileManager, and readTrackPoints streams its trkpt elements with an XML pull parser. The
 * points become a single RouteSegment whose weight is the track's length in meters.
 */
package pl.norririo.treespot.coretreespotbridge.gpx

import android.content.Context
import android.util.Xml
import java.io.File
import org.xmlpull.v1.XmlPullParser
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

/**
 * Reads the trips' GPX tracks into segments.
 */
object GpxConverter {

    /**
     * The trip's track (every track point of its newest GPX file, in order) as one segment with
     * the trip's id and no nodes; none when the trip has no file or the track no points.
     */
    fun loadSegmentsFromGpx(context: Context, tripId: Int): List<RouteSegment> {
        val file = GpxFileManager(context).findNewestFile(tripId) ?: return emptyList()
        val points = readTrackPoints(file, tripId)
        if (points.isEmpty()) return emptyList()
        // Both ends use NO_NODE instead of real node ids.
        return listOf(RouteSegment(tripId, NO_NODE, NO_NODE, points, LatLngAlt.calculateLength(points).inMeters))
    }

    private fun readTrackPoints(file: File, tripId: Int): List<MapPoint> {
        val points = mutableListOf<MapPoint>()
        file.inputStream().use { input ->
            val parser = Xml.newPullParser()
            // A null encoding leaves the parser to detect the encoding from the file.
            parser.setInput(input, null)
            var latitude = 0.0
            var longitude = 0.0
            // These hold the state of the point being read and are reset at each trkpt start tag.
            var elevation = LatLngAlt.UNKNOWN_ALTITUDE
            var inPoint = false
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "trkpt" -> {
                        inPoint = true
                        // A trkpt whose lat or lon is missing or not a number throws, which ends
                        // the whole read.
                        latitude = parser.getAttributeValue(null, "lat").toDouble()
                        longitude = parser.getAttributeValue(null, "lon").toDouble()
                        // Reset so that a point without an ele gets UNKNOWN_ALTITUDE instead of
                        // the previous point's elevation.
                        elevation = LatLngAlt.UNKNOWN_ALTITUDE
                    }
                    // An ele only counts inside a trkpt, so elevations of other elements are
                    // skipped, and unparsable text gives UNKNOWN_ALTITUDE. nextText moves the
                    // parser to the ele end tag.
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "ele" && inPoint ->
                        elevation = parser.nextText().trim().toDoubleOrNull() ?: LatLngAlt.UNKNOWN_ALTITUDE
                    parser.eventType == XmlPullParser.END_TAG && parser.name == "trkpt" -> {
                        inPoint = false
                        // The id is the point's index, so three points get ids 0, 1 and 2.
                        points += MapPoint(latitude, longitude, elevation, id = points.size, segmentId = tripId)
                    }
                }
            }
        }
        return points
    }

    private const val NO_NODE = -1
}
