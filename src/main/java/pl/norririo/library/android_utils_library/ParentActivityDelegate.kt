package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

/**
 * The fragment's activity as T; null, and so a throw on reading, when it is not attached or not a T.
 */
class ParentActivityDelegate<T> : BaseParentDelegate<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun extractValue(fragment: Fragment): T? = fragment.activity as? T
}
