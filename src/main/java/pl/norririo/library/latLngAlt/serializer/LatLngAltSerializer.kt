/*
 * Converts LatLngAlt values to and from a structure of three doubles named lat, lng and alt, at
 * element indices 0, 1 and 2 of the descriptor. Decoding starts each field at the LatLngAlt
 * unknown constants, overwrites whichever fields the input supplies, and builds the result with
 * LatLngAlt.create. Encoding always writes latitude and longitude, and writes altitude only when
 * it differs from the unknown altitude constant.
 */
package pl.norririo.library.latLngAlt.serializer

import kotlinx.serialization.CompositeDecoder
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.serializer

import pl.norririo.library.latLngAlt.LatLngAlt

@Serializer(forClass = LatLngAlt::class)
object LatLngAltSerializer : KSerializer<LatLngAlt> {
    /**
     * The element order fixes the indices that deserialize and serialize use, so a reordered or
     * inserted element must be matched in both methods.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("LatLngSer") {
        element("lat", Double.serializer().descriptor)
        element("lng", Double.serializer().descriptor)
        element("alt", Double.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): LatLngAlt {
        // These defaults let partial input decode: input with only lat and lng yields an altitude
        // of UNKNOWN_ALTITUDE, the same value serialize leaves out.
        var latitude: Double = LatLngAlt.UNKNOWN_LATITUDE
        var longitude: Double = LatLngAlt.UNKNOWN_LONGITUDE
        var altitude: Double = LatLngAlt.UNKNOWN_ALTITUDE
        decoder.beginStructure(descriptor).run {
            // When the format reports sequential decoding, all three elements are read in
            // descriptor order without asking for indices.
            if (decodeSequentially()) { // sequential decoding protocol
                latitude = decodeDoubleElement(descriptor, 0)
                longitude = decodeDoubleElement(descriptor, 1)
                altitude = decodeDoubleElement(descriptor, 2)
            } else {
                // Otherwise elements arrive by index in any order until READ_DONE, and any index
                // outside 0..2 aborts with SerializationException.
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> latitude = decodeDoubleElement(descriptor, index)
                        1 -> longitude = decodeDoubleElement(descriptor, index)
                        2 -> altitude = decodeDoubleElement(descriptor, index)
                        CompositeDecoder.READ_DONE -> break@loop
                        else -> throw SerializationException("Unknown index $index")
                    }
                }
            }
            endStructure(descriptor)
        }
        return LatLngAlt.create(latitude, longitude, altitude)
    }

    override fun serialize(encoder: Encoder, obj: LatLngAlt) {
        encoder.beginStructure(descriptor).run {
            encodeDoubleElement(descriptor, 0, obj.latitude)
            encodeDoubleElement(descriptor, 1, obj.longitude)

            // An unknown altitude is left out of the output, and the index-driven decoding path
            // restores it from its default.
            if (obj.altitude != LatLngAlt.UNKNOWN_ALTITUDE) {
                encodeDoubleElement(descriptor, 2, obj.altitude)
            }

            endStructure(descriptor)
        }
    }
}
