package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap

/**
 * A layer made by a block run on the map. What the block adds (e.g. a tile overlay) is not known
 * here, so it stays on the map after another layer is picked; the next layer only sets its own
 * map type or overlay over it.
 */
class MapTile(override val name: String, private val apply: (GoogleMap) -> Unit) : Tile {

    override fun applyTo(map: GoogleMap) {
        apply.invoke(map)
    }
}
