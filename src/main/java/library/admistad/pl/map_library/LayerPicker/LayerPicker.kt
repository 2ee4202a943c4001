package library.admistad.pl.map_library.LayerPicker

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.LayerPickerDialog
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory
import library.admistad.pl.map_library.LayerPicker.Tile.TileMemoryObserver
import library.admistad.pl.map_library.R

/**
 * Puts the factory's layers on the map: at once the remembered layer (or the default one), later
 * the one picked from the list that invoke() shows. With savePickedLayer the picked layer is
 * remembered for the next map. Offline layers under filesPath join the list.
 */
class LayerPicker(
    private val context: Context,
    private val mapView: ControlledMapView,
    private val fragmentManager: FragmentManager,
    filesPath: String,
    private val tileFactory: DefaultTileFactory,
    private val savePickedLayer: Boolean
) {

    val tileMemory = TileMemory(context, tileFactory)

    private var currentTile: Tile? = null

    /**
     * The list dialog; a picked name becomes the map's layer.
     */
    val dialogBuilder: MaterialDialog.Builder by lazy {
        MaterialDialog.Builder(context)
            .title(R.string.map_layers)
            .items(tileFactory.tileNameList)
            .itemsCallback { _, _, _, text -> onTileChange(tileFactory.checkTile(text.toString())) }
    }

    init {
        tileFactory.addOfflineTiles(filesPath)
        val rememberedName = if (savePickedLayer) tileMemory.currentTileName else null
        putOnMap(rememberedName?.let { tileFactory.checkTile(it) } ?: tileFactory.createDefaultTile())
    }

    operator fun invoke() {
        LayerPickerDialog()
            .also { it.picker = this }
            .show(fragmentManager, LayerPickerDialog.TAG)
    }

    fun onTileChange(tile: Tile) {
        putOnMap(tile)
        if (savePickedLayer) tileMemory.currentTileName = tile.name
        TileMemoryObserver.onTileChanged(tile.name)
    }

    private fun putOnMap(tile: Tile) {
        mapView.runOnMap { map ->
            // The layer already shown is not added a second time.
            if (tile.name == currentTile?.name) return@runOnMap
            currentTile?.removeFrom(map)
            tile.applyTo(map)
            currentTile = tile
        }
    }
}
