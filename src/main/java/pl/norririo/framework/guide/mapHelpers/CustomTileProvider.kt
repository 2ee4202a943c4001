package pl.norririo.framework.guide.mapHelpers

import android.content.Context
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The map tiles that the app carries in its assets, laid out as assetDirectory/{z}/{x}/{y}.png (or
 * .jpg). Until loadTilesFromAssets has listed them, a tile can't be had yet (null); afterwards
 * places without a tile are empty.
 */
class CustomTileProvider(context: Context, private val assetDirectory: String) : TileProvider {

    private val assets = context.applicationContext.assets

    @Volatile
    private var tilePaths: Set<String>? = null

    /**
     * Lists the tiles of the asset folder, once.
     */
    suspend fun loadTilesFromAssets() {
        if (tilePaths != null) return
        tilePaths = withContext(Dispatchers.IO) { listFiles(assetDirectory).toSet() }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val paths = tilePaths ?: return null
        val path = listOf("png", "jpg")
            .map { "$assetDirectory/$zoom/$x/$y.$it" }
            .firstOrNull { it in paths }
            ?: return TileProvider.NO_TILE
        return Tile(TILE_SIZE, TILE_SIZE, assets.open(path).use { it.readBytes() })
    }

    // AssetManager.list gives the names in a folder; a name with nothing under it is a file
    private fun listFiles(path: String): List<String> {
        val names = assets.list(path).orEmpty()
        return if (names.isEmpty()) listOf(path) else names.map { listFiles("$path/$it") }.flatten()
    }

    private companion object {
        const val TILE_SIZE = 256
    }
}
