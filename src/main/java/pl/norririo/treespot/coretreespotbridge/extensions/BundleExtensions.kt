/*
 * Stores values in an Android Bundle and reads them back. A CategoryType is stored as its text,
 * and kotlinx-serializable values, such as LatLngAlt, are stored as ProtoBuf byte arrays under a
 * key. The put functions return the same Bundle so calls can be chained.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import android.os.Bundle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

const val CATEGORY_TYPE_KEY = "CATEGORY_TYPE"

fun Bundle.putCategoryType(type: CategoryType): Bundle {
    this.putString(CATEGORY_TYPE_KEY, type.text)
    return this
}

fun Bundle.getCategoryType(): CategoryType {
    // If the key is absent, fromString receives an empty string instead of null.
    return CategoryType.fromString(this.getString(CATEGORY_TYPE_KEY) ?: "")
}

private const val LAT_LNG_ALT_KEY = "LAT_LNG_ALT"

fun Bundle.putLatLngAlt(position: LatLngAlt, key: String = LAT_LNG_ALT_KEY): Bundle {
    putKotlinSerializable(key, position, LatLngAltSerializer)
    return this
}

fun Bundle.getLatLngAlt(key: String = LAT_LNG_ALT_KEY): LatLngAlt? {
    return getKotlinSerializable(key, LatLngAltSerializer)
}

fun <T> Bundle.putKotlinSerializable(key: String, entity: T, serializer: KSerializer<T>) {
    // Reading this key back needs the same serializer, or decoding fails or gives wrong data.
    putByteArray(key, ProtoBuf.dump(serializer, entity))
}

fun <T> Bundle.getKotlinSerializable(
    key: String,
    serializer: KSerializer<T>,
): T? {
    // Returns null only when no bytes are stored under the key.
    return getByteArray(key)?.let {
        // Bytes that don't decode with this serializer make load throw instead of returning null.
        return ProtoBuf.load(serializer, it)
    }
}
