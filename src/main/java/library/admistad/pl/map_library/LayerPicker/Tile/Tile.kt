package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap

/**
 * A map layer that the picker can put on the map. removeFrom takes away what applyTo added, as
 * far as the tile knows it.
 */
interface Tile {
    val name: String

    fun applyTo(map: GoogleMap)

    fun removeFrom(map: GoogleMap) {}
}
