package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import java.io.File
import java.net.URL
import com.google.android.gms.maps.model.Tile as TileImage

/**
 * Online tiles from a URL template with {z}, {x} and {y}.
 */
class OnlineTileProvider(private val urlTemplate: String) : UrlTileProvider(TILE_SIZE, TILE_SIZE) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL = URL(
        urlTemplate
            .replace("{z}", zoom.toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
    )
}

/**
 * Offline tiles from files laid out as directory/{z}/{x}/{y}.png (or .jpg). Tiles without a file
 * are left empty.
 */
class OfflineTileProvider(private val directory: File) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): TileImage {
        val file = listOf("png", "jpg")
            .map { File(directory, "$zoom/$x/$y.$it") }
            .firstOrNull { it.isFile }
            ?: return TileProvider.NO_TILE
        return TileImage(TILE_SIZE, TILE_SIZE, file.readBytes())
    }
}

private const val TILE_SIZE = 256
