/*
 * Flattens an object into one Android Bundle, storing each primitive under its dotted tag path
 * through NamedValueEncoder. Enums are kept as ordinals, and nulls are left out. Each collection
 * also writes its size under a numbered col key, which BundleDecoder reads back in the same order.
 * dump runs the serializer and returns the filled Bundle.
 */
package pl.norririo.library.androidBundleSerialization.bundle

import android.os.Bundle

import kotlinx.serialization.CompositeEncoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encode
import kotlinx.serialization.internal.NamedValueEncoder
import kotlinx.serialization.modules.SerialModule

class BundleEncoder(
    override val context: SerialModule,
    private val bundle: Bundle = Bundle()
) : NamedValueEncoder() {


    // Nulls are not stored; a missing key is read back as null
    override fun encodeTaggedNull(tag: String) {
    }

    override fun encodeTaggedBoolean(tag: String, value: Boolean) {
        bundle.putBoolean(tag, value)
    }

    override fun encodeTaggedByte(tag: String, value: Byte) {
        bundle.putByte(tag, value)
    }

    override fun encodeTaggedChar(tag: String, value: Char) {
        bundle.putChar(tag, value)
    }

    override fun encodeTaggedDouble(tag: String, value: Double) {
        bundle.putDouble(tag, value)
    }

    /**
     * Because the ordinal is stored, reordering the enum's constants changes which constant older
     * Bundles decode to.
     */
    override fun encodeTaggedEnum(tag: String, enumDescription: SerialDescriptor, ordinal: Int) {
        bundle.putInt(tag, ordinal)
    }

    override fun encodeTaggedFloat(tag: String, value: Float) {
        bundle.putFloat(tag, value)
    }

    override fun encodeTaggedInt(tag: String, value: Int) {
        bundle.putInt(tag, value)
    }

    override fun encodeTaggedLong(tag: String, value: Long) {
        bundle.putLong(tag, value)
    }

    override fun encodeTaggedShort(tag: String, value: Short) {
        bundle.putShort(tag, value)
    }

    override fun encodeTaggedString(tag: String, value: String) {
        bundle.putString(tag, value)
    }

    /**
     * Sizes are numbered in the order collections begin, so for a list inside a list the outer
     * size goes to col0 and the inner size to col1.
     */
    override fun beginCollection(desc: SerialDescriptor, collectionSize: Int, vararg typeParams: KSerializer<*>): CompositeEncoder{
        return super.beginCollection(desc, collectionSize, *typeParams).also {
            bundle.putInt("col"+collectionIndex, collectionSize)
            collectionIndex++
        }
    }

    var collectionIndex = 0


    /**
     * A second call on the same encoder would write into the same Bundle and continue the col
     * numbering from where the first call stopped.
     */
    fun <T> dump(serializer: SerializationStrategy<T>, obj: T): Bundle {
        this.encode(serializer, obj)
        return bundle
    }
}
