/*
 * Runs the extractor on the fragment's arguments at the first read and caches the result, null
 * included; requireArguments throws when the fragment has no arguments.
 */
package pl.norririo.library.android_utils_library.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A value taken from the fragment's arguments on first reading.
 */
class FragmentExtractorArgumentDelegate<T>(private val extractor: (Bundle) -> T) : ReadOnlyProperty<Fragment, T> {
    /**
     * A private sentinel, not null, marks the value as not yet read, because T may be nullable.
     */
    private var extracted: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        if (extracted === UNSET) extracted = extractor(thisRef.requireArguments())
        return extracted as T
    }

    private companion object {
        val UNSET = Any()
    }
}
