/*
 * Serializes a Distance as a single double holding its length in millimeters, so it reuses the
 * plain Double descriptor.
 */
package pl.norririo.treespot.guideCommon.location

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.builtins.serializer

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.millimeters

class DistanceSerializer : KSerializer<Distance> {
    override val descriptor: SerialDescriptor = Double.serializer().descriptor

    override fun deserialize(decoder: Decoder): Distance {
        // Decoding must use the same unit as encoding, so a stored 250.0 is read back as 250
        // millimeters.
        return decoder.decodeDouble().millimeters
    }

    override fun serialize(encoder: Encoder, value: Distance) {
        encoder.encodeDouble(value.inMillimeters)
    }
}
