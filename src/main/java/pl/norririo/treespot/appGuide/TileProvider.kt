/*
 * Holds the name of the custom map tile together with a tile provider and overlay options. Both
 * are built once, on first use, and are shared by every map that adds the overlay.
 */
package pl.norririo.treespot.appGuide

import com.google.android.gms.maps.model.TileOverlayOptions

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.mapHelpers.CustomTileProvider

object TileProvider {

    val CUSTOM_TILE: String = "Sianki"

    val provider: CustomTileProvider by lazy {
        // Being lazy, this reads the application context only when first needed, not when the
        // object loads.
        CustomTileProvider(TreespotApplication.application.applicationContext, "tiles")
    }

    /**
     * Touching tileOptions first also builds the provider, so both are created together.
     */
    val tileOptions: TileOverlayOptions by lazy {
        TileOverlayOptions()
            .tileProvider(provider)
    }
}
