package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment property read from another fragment or activity; reading it throws when there is none.
 */
abstract class BaseParentDelegate<T> : ReadOnlyProperty<Fragment, T> {

    abstract fun extractValue(fragment: Fragment): T?

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return extractValue(thisRef) ?: throw IllegalStateException("${property.name} has no parent of the expected type")
    }
}
