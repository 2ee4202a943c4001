package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import java.io.File

/**
 * The layers to pick from, by name: Google's map, satellite and terrain, OpenStreetMap online,
 * and one offline layer for each tile directory under offlineMapsPath (tiles in {z}/{x}/{y}.png).
 */
open class DefaultTileFactory(context: Context, offlineMapsPath: String) {

    val tileNameList: MutableList<String> = mutableListOf(GOOGLE_MAP, GOOGLE_SATELLITE, GOOGLE_TERRAIN, OPEN_STREET_MAP)

    private val offlineDirectories = LinkedHashMap<String, File>()

    init {
        addOfflineTiles(offlineMapsPath)
    }

    /**
     * Lists the tile directories under path (those holding zoom-level directories) as offline
     * layers, after the layers already known.
     */
    fun addOfflineTiles(path: String) {
        File(path).listFiles()
            ?.filter { it.isDirectory && it.name !in tileNameList && it.holdsZoomLevels() }
            ?.sortedBy { it.name }
            ?.forEach {
                tileNameList.add(it.name)
                offlineDirectories[it.name] = it
            }
    }

    open fun createDefaultTile(): Tile = googleTile(GOOGLE_MAP, GoogleMap.MAP_TYPE_NORMAL)

    /**
     * The layer of that name; for a name it does not know, the default layer.
     */
    open fun checkTile(name: String): Tile = when (name) {
        GOOGLE_MAP -> googleTile(name, GoogleMap.MAP_TYPE_NORMAL)
        GOOGLE_SATELLITE -> googleTile(name, GoogleMap.MAP_TYPE_SATELLITE)
        GOOGLE_TERRAIN -> googleTile(name, GoogleMap.MAP_TYPE_TERRAIN)
        OPEN_STREET_MAP -> OverlayTile(name, OnlineTileProvider(OPEN_STREET_MAP_URL))
        else -> offlineDirectories[name]?.let { OverlayTile(name, OfflineTileProvider(it)) } ?: createDefaultTile()
    }

    private fun File.holdsZoomLevels(): Boolean =
        listFiles()?.any { it.isDirectory && it.name.toIntOrNull() != null } == true

    private fun googleTile(name: String, mapType: Int): Tile = MapTile(name) { it.mapType = mapType }

    companion object {
        const val GOOGLE_MAP = "Google Maps"
        const val GOOGLE_SATELLITE = "Google Satellite"
        const val GOOGLE_TERRAIN = "Google Terrain"
        const val OPEN_STREET_MAP = "OpenStreetMap"
        private const val OPEN_STREET_MAP_URL = "https://tile.openstreetmap.org/{z}/{x}/{y}.png"
    }
}
