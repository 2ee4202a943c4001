/*
 * Builds a GPX track document as one string from a list of points, with or without per-point UTC
 * times. Each method writes into a single StringBuilder, both by direct appends and through a
 * Formatter that targets the same buffer, so the calls must run in document order: header, track
 * and name, segment, one block per point, then the closing tags. An empty list yields a track with
 * an empty segment.
 */
package pl.norririo.library.latLngAlt

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_CLOSE
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_CLOSE
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_NAME
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT_CLOSE
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT_POINT
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT_POINT_CLOSE
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT_POINT_ELE
import pl.norririo.library.latLngAlt.GpxTags.GPX_TAG_TRACK_SEGMENT_POINT_TIME
import pl.norririo.library.latLngAlt.GpxTags.OSM_CREATOR_INFO
import pl.norririo.library.latLngAlt.GpxTags.XML_VERSION

object PointsToGpxConverter {

    fun create(points: List<LatLngAlt>, name: String): String {
        val gpxString = StringBuilder()
        // Locale.US keeps the decimal separator as a dot, so a latitude such as 52.5 is never
        // written as 52,5 under a comma-decimal default locale.
        val formatter = Formatter(gpxString, Locale.US)
        gpxString.append(XML_VERSION)
        formatter.format(GPX_TAG, OSM_CREATOR_INFO)

        gpxString.append(GPX_TAG_TRACK)
        formatter.format(GPX_TAG_TRACK_NAME, name)
        gpxString.append(GPX_TAG_TRACK_SEGMENT)

        // Points are written in list order, each as position, then elevation, then its closing
        // tag.
        points.forEach {
            formatter.format(GPX_TAG_TRACK_SEGMENT_POINT, it.latitude, it.longitude)
            formatter.format(GPX_TAG_TRACK_SEGMENT_POINT_ELE, it.altitude)
            gpxString.append(GPX_TAG_TRACK_SEGMENT_POINT_CLOSE)
        }
        // Closing tags go in reverse order of opening: segment, track, then the root element.
        return gpxString.append(GPX_TAG_TRACK_SEGMENT_CLOSE)
            .append(GPX_TAG_TRACK_CLOSE)
            .append(GPX_TAG_CLOSE)
            .toString()
    }

    fun createWithTimestamps(points: List<LatLngAltTimestamp>, name: String): String {
        // The UTC zone makes the literal Z in the pattern accurate; for example, a timestamp of 0
        // ms formats as 1970-01-01T00:00:00Z.
        val simpleDateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val gpxString = StringBuilder()
        val formatter = Formatter(gpxString, Locale.US)
        gpxString.append(XML_VERSION)
        formatter.format(GPX_TAG, OSM_CREATOR_INFO)

        gpxString.append(GPX_TAG_TRACK)
        formatter.format(GPX_TAG_TRACK_NAME, name)
        gpxString.append(GPX_TAG_TRACK_SEGMENT)

        points.forEach {
            formatter.format(GPX_TAG_TRACK_SEGMENT_POINT, it.latitude, it.longitude)
            formatter.format(GPX_TAG_TRACK_SEGMENT_POINT_ELE, it.altitude)
            // The time is written after the elevation inside each point block, converted from
            // epoch milliseconds.
            formatter.format(GPX_TAG_TRACK_SEGMENT_POINT_TIME, simpleDateFormatter.format(Date(it.timestampInMillis)))
            gpxString.append(GPX_TAG_TRACK_SEGMENT_POINT_CLOSE)
        }
        return gpxString.append(GPX_TAG_TRACK_SEGMENT_CLOSE)
            .append(GPX_TAG_TRACK_CLOSE)
            .append(GPX_TAG_CLOSE)
            .toString()
    }
}
