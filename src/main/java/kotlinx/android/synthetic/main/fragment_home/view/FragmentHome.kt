/*
 * The view properties of layout fragment_home that HomeFragment.kt reads, as the Kotlin Android Extensions plugin
 * would give them (the plugin does not run under this build).
 */
package kotlinx.android.synthetic.main.fragment_home.view

import pl.norririo.treespot.dolinaGornegoSanu.R
import android.view.View

val View.home_fragment_root: androidx.coordinatorlayout.widget.CoordinatorLayout get() = findViewById(R.id.home_fragment_root)
val View.panorama_view: com.google.vr.sdk.widgets.pano.VrPanoramaView get() = findViewById(R.id.panorama_view)
val View.panorama_error_img: android.widget.ImageView get() = findViewById(R.id.panorama_error_img)
val View.panorama_clickable_mask: android.view.View get() = findViewById(R.id.panorama_clickable_mask)
val View.search: android.widget.ImageView get() = findViewById(R.id.search)
val View.settings: android.widget.ImageView get() = findViewById(R.id.settings)
val View.home_global_search: pl.norririo.library.globalSearchUiLibrary.DefaultGlobalSearchView get() = findViewById(R.id.home_global_search)
val View.bottom_panel: android.widget.LinearLayout get() = findViewById(R.id.bottom_panel)
val View.scroll_arrow: android.widget.ImageView get() = findViewById(R.id.scroll_arrow)
