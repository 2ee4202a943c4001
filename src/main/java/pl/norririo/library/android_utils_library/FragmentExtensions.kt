/*
 * Runs a suspend lambda in the fragment's view lifecycleScope once the view reaches created,
 * started or resumed, returning its Job; the view must exist, and destroying it cancels the work.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

fun Fragment.inScopeCreated(lambda: suspend () -> Unit): Job {
    return viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        lambda()
    }
}

fun Fragment.inScopeStarted(lambda: suspend () -> Unit): Job {
    return viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        lambda()
    }
}

fun Fragment.inScopeResumed(lambda: suspend () -> Unit): Job {
    return viewLifecycleOwner.lifecycleScope.launchWhenResumed {
        lambda()
    }
}
