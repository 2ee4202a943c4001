package library.admistad.pl.map_library.LayerPicker.Tile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Tells the name of each layer put on a map by a layer picker.
 */
object TileMemoryObserver {

    private val tileChanged = MutableLiveData<String>()
    val tileChangedLiveData: LiveData<String> = tileChanged

    internal fun onTileChanged(tileName: String) {
        tileChanged.value = tileName
    }
}
