/*
 * Delegate that returns the fragment a fixed number of parent generations up, cast to T.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

class ParentFragmentDelegate<T>(val generations: Int = 1) : BaseParentDelegate<T>() {
    init {
        // Zero would return the fragment itself.
        check(generations >= 1) { "Generations cannot be lower than 1" }
    }

    override fun extractValue(fragment: Fragment): T? {
        var currentFragment: Fragment? = fragment
        // Walk up the parent chain the requested number of generations
        repeat(generations) {
            currentFragment = currentFragment?.parentFragment
        }
        // Null if the chain ends early: generations 2 with only one parent gives null.
        return currentFragment as? T
    }
}
