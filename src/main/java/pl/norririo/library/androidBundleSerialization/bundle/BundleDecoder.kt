/*
 * Reads values back from a flat Bundle written by BundleEncoder, looking up each primitive by its
 * dotted tag name. Collection sizes come from the keys col0, col1 and so on, read in call order.
 * Decoding must therefore reach collections in the same order that encoding did.
 */
package pl.norririo.library.androidBundleSerialization.bundle

import android.os.Bundle

import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.internal.NamedValueDecoder
import kotlinx.serialization.modules.SerialModule

class BundleDecoder(
    private val bundle: Bundle,
    override val context: SerialModule
) : NamedValueDecoder() {

    override fun decodeTaggedBoolean(tag: String) = bundle.getBoolean(tag)

    override fun decodeTaggedByte(tag: String) = bundle.getByte(tag)

    override fun decodeTaggedChar(tag: String) = bundle.getChar(tag)

    override fun decodeTaggedDouble(tag: String) = bundle.getDouble(tag)

    override fun decodeTaggedEnum(tag: String, enumDescription: SerialDescriptor) = bundle.getInt(tag)

    override fun decodeTaggedFloat(tag: String) = bundle.getFloat(tag)

    override fun decodeTaggedInt(tag: String) = bundle.getInt(tag)

    override fun decodeTaggedLong(tag: String) = bundle.getLong(tag)

    override fun decodeTaggedShort(tag: String) = bundle.getShort(tag)

    /**
     * A missing string key yields an empty string, and missing primitives yield the Bundle's zero
     * or false defaults.
     */
    override fun decodeTaggedString(tag: String) = bundle.getString(tag, "")

    override fun decodeTaggedNull(tag: String): Nothing? = super.decodeTaggedNull(tag)

    // A value is present if its own key exists or any nested key starts with "tag."
    override fun decodeTaggedNotNullMark(tag: String): Boolean {
        return if (bundle.keySet().contains(tag)){
            true
        } else {
            bundle.keySet().toList().any { key -> key.startsWith("$tag.") }
        }
    }

    override fun decodeTaggedValue(tag: String): Any = super.decodeTaggedValue(tag)

    override fun decodeCollectionSize(desc: SerialDescriptor) = bundle.getInt("col"+collSizeIndex++)


    /**
     * Counts across the whole decode, not per collection: the second collection reached reads col1
     * even when it is nested inside the first.
     */
    var collSizeIndex = 0

    override fun decodeElementIndex(desc: SerialDescriptor): Int {
        return 0
    }

    /**
     * Sequential decoding lets serializers read elements in descriptor order without calling
     * decodeElementIndex.
     */
    override fun decodeSequentially(): Boolean = true
}
