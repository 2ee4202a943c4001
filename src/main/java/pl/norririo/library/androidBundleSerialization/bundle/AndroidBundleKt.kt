@file:JvmName("AndroidBundleKt")

package pl.norririo.library.androidBundleSerialization.bundle

import android.os.Bundle

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

/**
 * Stores the object as a nested bundle under key and returns this bundle for chaining.
 */
fun <T> Bundle.put(serializer: SerializationStrategy<T>, obj: T, key: String): Bundle {
    putBundle(key, AndroidBundle.dump(serializer, obj))
    return this
}
/**
 * Null when key is absent or does not hold a bundle.
 */
fun <T> Bundle.get(serializer: DeserializationStrategy<T>, key: String): T? {
    return getBundle(key)?.let { bundle ->
        AndroidBundle.load(serializer, bundle)
    }
}
