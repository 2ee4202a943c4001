/*
 * Holds the global search view's UI state and saves or restores it through an Android Bundle. The
 * state is serialized by an AndroidBundle serializer into a nested Bundle under one fixed key,
 * which putToBundle and fromBundle share.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.state

import android.os.Bundle
import kotlinx.serialization.Serializable
import pl.norririo.library.androidBundleSerialization.bundle.AndroidBundle
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.searchLibrary.result.SearchResult

@Serializable
data class GlobalSearchState(
    val isQuerying: Boolean,
    val selectedResult: SearchResult? = null,
    val confirmedQuery: Text? = null,
    val viewFocused: Boolean = false,
    val ongoingQuery: String? = null
) {
    companion object {
        private const val GLOBAL_SEARCH_STATE_KEY = "globalSearchState"

        val bundleSerializer = AndroidBundle()

        /**
         * Writes into the passed bundle and returns that same instance, so a caller can chain
         * further puts.
         */
        fun putToBundle(globalSearchState: GlobalSearchState, bundle: Bundle): Bundle {
            bundle.putBundle(
                GLOBAL_SEARCH_STATE_KEY, bundleSerializer.dump(
                    serializer(),
                    globalSearchState
                )
            )
            return bundle
        }

        /**
         * Returns null when nothing is stored under the key, for example before any state was
         * saved.
         */
        fun fromBundle(bundle: Bundle) = bundle.getBundle(GLOBAL_SEARCH_STATE_KEY)?.let {
            bundleSerializer.load(serializer(), it)
        }
    }
}
