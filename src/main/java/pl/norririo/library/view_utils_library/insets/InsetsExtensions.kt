/*
 * Reads the insets LiveData from the hosting activity, which must implement InsetsProvider or the
 * cast throws.
 */
package pl.norririo.library.view_utils_library.insets

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider

fun Fragment.getActivityInsets(): LiveData<Insets> = (requireActivity() as InsetsProvider).insetsLiveData
