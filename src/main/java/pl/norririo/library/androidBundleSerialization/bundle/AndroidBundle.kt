/*
 * Converts serializable objects to and from Android Bundles by running BundleEncoder and
 * BundleDecoder with a SerialModule. An instance can have extra modules installed. The companion
 * and the Bundle extensions share one lazily built instance that keeps the empty module. Each dump
 * and load creates a fresh encoder or decoder, so their collection counters start at zero on every
 * call.
 */
package pl.norririo.library.androidBundleSerialization.bundle

import android.os.Bundle

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.decode
import kotlinx.serialization.modules.EmptyModule
import kotlinx.serialization.modules.SerialModule
import kotlinx.serialization.modules.overwriteWith
import kotlinx.serialization.modules.plus

class AndroidBundle internal constructor(private var serialModule: SerialModule = EmptyModule) {

    /**
     * With overrideConflict set, the new module's registrations replace clashing ones; otherwise
     * the two modules are combined with plus.
     */
    fun install(serialModule: SerialModule, overrideConflict: Boolean = false){
        if (overrideConflict){
            this.serialModule = this.serialModule.overwriteWith(serialModule)
        } else {
            this.serialModule = this.serialModule + serialModule
        }

    }

    fun <T> dump(serializer: SerializationStrategy<T>, obj: T): Bundle {
        return BundleEncoder(serialModule).dump(serializer, obj)
    }

    fun <T> load(deserializer: DeserializationStrategy<T>, bundle: Bundle): T {
        return BundleDecoder(bundle, serialModule).decode(deserializer)
    }

    companion object {

        private val androidBundle by lazy { AndroidBundle() }

        fun <T> dump(serializer: SerializationStrategy<T>, obj: T): Bundle {
            return androidBundle.dump(serializer, obj)
        }

        fun <T> load(deserializer: DeserializationStrategy<T>, bundle: Bundle): T {
            return androidBundle.load(deserializer, bundle)
        }
    }
}

fun <T> Bundle.put(serializer: SerializationStrategy<T>, obj: T, key: String): Bundle {
    putBundle(key, AndroidBundle.dump(serializer, obj))
    return this
}
/**
 * Returns null when no nested Bundle is stored under key.
 */
fun <T> Bundle.get(serializer: DeserializationStrategy<T>, key: String): T? {
    return getBundle(key)?.let { bundle ->
        AndroidBundle.load(serializer, bundle)
    }
}
