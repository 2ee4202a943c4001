/*
 * String constants for writing GPX 1.0: the XML header and the gpx, track, segment, point and
 * waypoint tags. Several of them are String.format templates with %s and %f placeholders.
 */
package pl.norririo.library.latLngAlt

object GpxTags {
    val NOT_SET = Int.MIN_VALUE
    val OSM_CREATOR_INFO = "SampleApp"
    val OSM_USERNAME = "PUT_YOUR_USERNAME_HERE"
    val ENCODING = "UTF-8"
    /**
     * ENCODING must stay declared above this line, because object properties initialize in order
     * and the template would otherwise read null.
     */
    val XML_VERSION = "<?xml version=\"1.0\" encoding=\"$ENCODING\"?>"
    val GPX_VERSION = "1.0"
    /**
     * GPX_VERSION must precede this line for the same reason; the creator attribute is filled
     * through %s.
     */
    val GPX_TAG =
        "<gpx version=\"$GPX_VERSION\" creator=\"%s\" xmlns=\"http://www.topografix.com/GPX/1/0\">"
    val GPX_TAG_CLOSE = "</gpx>"
    val GPX_TAG_TRACK = "<trk>"
    val GPX_TAG_TRACK_CLOSE = "</trk>"
    val GPX_TAG_TRACK_NAME = "<name>%s</name>"
    val GPX_TAG_TRACK_SEGMENT = "<trkseg>"
    val GPX_TAG_TRACK_SEGMENT_CLOSE = "</trkseg>"
    /**
     * Each %f prints six fraction digits, with the decimal separator of the formatting locale.
     */
    val GPX_TAG_TRACK_SEGMENT_POINT = "<trkpt lat=\"%f\" lon=\"%f\">"
    val GPX_TAG_TRACK_SEGMENT_POINT_CLOSE = "</trkpt>"
    val GPX_TAG_TRACK_SEGMENT_POINT_TIME = "<time>%s</time>"
    val GPX_TAG_TRACK_SEGMENT_POINT_ELE = "<ele>%f</ele>"
    val GPX_TAG_WAYPOINT = "<wpt lat=\"%f\" lon=\"%f\">"
    val GPX_TAG_WAYPOINT_CLOSE = "</wpt>"
    val GPX_TAG_WAYPOINT_NAME = "<name>%s</name>"
}
