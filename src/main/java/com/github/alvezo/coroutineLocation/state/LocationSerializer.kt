/*
 * Converts an Android Location to and from a kotlinx.serialization structure of twelve indexed
 * elements that the descriptor declares. Elements 0 to 7 are always written. Elements 8 to 10 are
 * written only on API O and above, and element 11 only on Q and above, which is why these four are
 * declared optional. Decoding reads indices until the decoder reports the end and sets each
 * matching field on a new Location. Indices must stay the same across serialize, deserialize and
 * the descriptor, or stored data will land in the wrong fields.
 */
package com.github.alvezo.coroutineLocation.state

import android.location.Location
import android.os.Build
import kotlinx.serialization.CompositeDecoder
import kotlinx.serialization.CompositeEncoder
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.serializer

@Serializer(forClass = Location::class)
object LocationSerializer : KSerializer<Location> {
    override fun deserialize(decoder: Decoder): Location {
        val dec = decoder.beginStructure(descriptor)
        // The provider given here is replaced whenever element 0 is present in the input.
        val location = Location("")
        while (true) {
            // Elements can arrive in any order and optional ones may be absent, so each step asks
            // the decoder which index comes next.
            val index = dec.decodeElementIndex(descriptor)
            // -1 is the decoder's signal that no elements remain.
            if (index == -1) {
                break
            }
            when (index) {
                0 -> location.provider = dec.decodeStringElement(descriptor, index)
                1 -> location.time = dec.decodeLongElement(descriptor, index)
                2 -> location.elapsedRealtimeNanos = dec.decodeLongElement(descriptor, index)
                3 -> location.latitude = dec.decodeDoubleElement(descriptor, index)
                4 -> location.longitude = dec.decodeDoubleElement(descriptor, index)
                5 -> location.altitude = dec.decodeDoubleElement(descriptor, index)
                6 -> location.speed = dec.decodeFloatElement(descriptor, index)
                7 -> location.bearing = dec.decodeFloatElement(descriptor, index)
                // The value is decoded even below API O, where it is dropped, so the decoder moves
                // past it before reading the next index; elements 9 and 10 follow the same rule.
                8 -> dec.decodeFloatElement(descriptor, index).let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters = it }
                9 -> dec.decodeFloatElement(descriptor, index).let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.speedAccuracyMetersPerSecond = it }
                10 -> dec.decodeFloatElement(descriptor, index).let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.bearingAccuracyDegrees = it }
                11 -> {
                    // Element 11 is read on every API level but is applied only on Q and above.
                    val uncertainty = dec.decodeDoubleElement(descriptor, index)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        location.elapsedRealtimeUncertaintyNanos = uncertainty
                    }
                }
                else -> throw SerializationException("Unknown index $index")
            }
        }
        // Called only once the loop ends, to close the structure opened by beginStructure.
        dec.endStructure(descriptor)
        return location
    }

    /**
     * Each element's position in this block is its index, so element 0 is provider and element 11
     * is elapsedRealtimeUncertaintyNanos.
     */
    override val descriptor = SerialDescriptor("LocationSerializer") {
        element("provider", String.serializer().descriptor)
        element("time", Long.serializer().descriptor)
        element("elapsedRealtimeNanos", Long.serializer().descriptor)
        element("latitude", Double.serializer().descriptor)
        element("longitude", Double.serializer().descriptor)
        element("altitude", Double.serializer().descriptor)
        element("speed", Float.serializer().descriptor)
        element("bearing", Float.serializer().descriptor)

        // Marking the element optional lets input without it decode, for example data written on
        // an API below O where serialize never emits index 8.
        @Suppress("EXPERIMENTAL_API_USAGE")
        element("verticalAccuracyMeters", Float.serializer().descriptor, isOptional = true)
        @Suppress("EXPERIMENTAL_API_USAGE")
        element("speedAccuracyMetersPerSecond", Float.serializer().descriptor, isOptional = true)
        @Suppress("EXPERIMENTAL_API_USAGE")
        element("bearingAccuracyDegrees", Float.serializer().descriptor, isOptional = true)
        @Suppress("EXPERIMENTAL_API_USAGE")
        element("elapsedRealtimeUncertaintyNanos", Double.serializer().descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: Location) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeStringElement(descriptor, 0, value.provider)
        enc.encodeLongElement(descriptor, 1, value.time)
        enc.encodeLongElement(descriptor, 2, value.elapsedRealtimeNanos)
        enc.encodeDoubleElement(descriptor, 3, value.latitude)
        enc.encodeDoubleElement(descriptor, 4, value.longitude)
        enc.encodeDoubleElement(descriptor, 5, value.altitude)
        enc.encodeFloatElement(descriptor, 6, value.speed)
        enc.encodeFloatElement(descriptor, 7, value.bearing)

        // startIndex counts the optional indices. On API 26 to 28 it writes 8, 9 and 10 and ends
        // at 11. On API 29 it writes 8 to 10 and then 11.
        var startIndex = 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enc.encodeFloatElement(descriptor, startIndex++, value.verticalAccuracyMeters)
            enc.encodeFloatElement(descriptor, startIndex++, value.speedAccuracyMetersPerSecond)
            enc.encodeFloatElement(descriptor, startIndex++, value.bearingAccuracyDegrees)
        }
        // Q is above O, so when this branch runs, indices 8 to 10 have already been written and
        // startIndex is 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            enc.encodeDoubleElement(descriptor, startIndex++, value.elapsedRealtimeUncertaintyNanos)
        }
        enc.endStructure(descriptor)
    }
}
