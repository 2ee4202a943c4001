/*
 * Parses a KML stream with a pull parser and turns the text of each coordinates element into one
 * list of LatLngAlt, in document order. read closes the stream through use.
 */
package pl.norririo.library.android_utils_library.files

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import pl.norririo.library.latLngAlt.LatLngAlt
import java.io.InputStream

/**
 * Reads the lines of a KML file: each <coordinates> element ("lon,lat[,alt] ...") gives one list
 * of points.
 */
class KmlReader(private val inputStream: InputStream) {

    fun read(): List<List<LatLngAlt>> = inputStream.use { stream ->
        val parser = Xml.newPullParser()
        parser.setInput(stream, null)
        val lines = mutableListOf<List<LatLngAlt>>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "coordinates") {
                // nextText returns the element's text and moves the parser to its end tag.
                lines.add(parseCoordinates(parser.nextText()))
            }
        }
        lines
    }

    private fun parseCoordinates(text: String): List<LatLngAlt> = text.trim().split(Regex("\\s+"))
        .filter { it.isNotEmpty() }
        .map { tuple ->
            val values = tuple.split(",").map { it.toDouble() }
            // KML lists longitude first, so "19.9,50.0,230" gives latitude 50.0, longitude 19.9
            // and altitude 230. A value that is not a number throws NumberFormatException.
            if (values.size > 2) LatLngAlt.create(values[1], values[0], values[2]) else LatLngAlt.create(values[1], values[0])
        }
}
