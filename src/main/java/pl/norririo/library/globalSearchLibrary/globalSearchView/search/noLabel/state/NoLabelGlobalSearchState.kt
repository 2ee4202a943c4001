/*
 * Holds the restorable state of the label-less global search view, namely whether it is focused
 * and any in-progress query. It saves that state into an Android Bundle, or restores it from one,
 * under a single fixed key using kotlinx serialization through AndroidBundle.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel.state

import android.os.Bundle

import kotlinx.serialization.Serializable

import pl.norririo.library.androidBundleSerialization.bundle.AndroidBundle

@Serializable
data class NoLabelGlobalSearchState(
    val viewFocused: Boolean = false,
    val ongoingQuery: String? = null
) {
    companion object {
        private const val GLOBAL_SEARCH_STATE_KEY = "globalSearchStateNoLabel"

        val bundleSerializer = AndroidBundle()

        fun putToBundle(globalSearchState: NoLabelGlobalSearchState, bundle: Bundle): Bundle {
            bundle.putBundle(
                GLOBAL_SEARCH_STATE_KEY,
                bundleSerializer.dump(serializer(), globalSearchState)
            )
            return bundle
        }

        fun fromBundle(bundle: Bundle): NoLabelGlobalSearchState? {
            // Returns null when no state was saved under the key.
            val stateBundle = bundle.getBundle(GLOBAL_SEARCH_STATE_KEY) ?: return null
            return bundleSerializer.load(serializer(), stateBundle)
        }
    }
}
