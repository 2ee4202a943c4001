/*
 * Hides Google's base map with MAP_TYPE_NONE, then adds one overlay from the provider; the overlay
 * is kept so removeFrom can take it away.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

/**
 * A layer drawn from its own tiles in place of Google's base map.
 */
class OverlayTile(override val name: String, private val provider: TileProvider) : Tile {

    private var overlay: TileOverlay? = null

    override fun applyTo(map: GoogleMap) {
        map.mapType = GoogleMap.MAP_TYPE_NONE
        overlay = map.addTileOverlay(TileOverlayOptions().tileProvider(provider))
    }

    override fun removeFrom(map: GoogleMap) {
        overlay?.remove()
        // Cleared so a second removeFrom does nothing; the map type is left for the next layer to
        // set.
        overlay = null
    }
}
