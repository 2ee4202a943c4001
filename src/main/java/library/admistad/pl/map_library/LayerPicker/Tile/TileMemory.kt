package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context

/**
 * The picked layer's name, kept in the shared preferences. While nothing (or a layer the factory
 * no longer has) is kept, it is the factory's default layer.
 */
class TileMemory(context: Context, private val tileFactory: DefaultTileFactory) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var currentTileName: String?
        get() = preferences.getString(KEY_TILE_NAME, null)?.takeIf { it in tileFactory.tileNameList }
            ?: tileFactory.createDefaultTile().name
        set(value) {
            preferences.edit().putString(KEY_TILE_NAME, value).apply()
        }

    private companion object {
        const val PREFERENCES_NAME = "map_library_layers"
        const val KEY_TILE_NAME = "picked_layer"
    }
}
