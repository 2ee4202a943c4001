/*
 * Adds one extra map layer to the library's tile factory, reading map files from the path that the
 * app's file settings give for FileType.MAP. The custom tile name is put first in the picker list
 * and becomes the default tile. Choosing it switches the map to satellite imagery and lays the
 * shared overlay from TileProvider on top. Every other name goes to the base factory.
 */
package pl.norririo.treespot.appGuide

import android.content.Context

import com.google.android.gms.maps.GoogleMap

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.MapTile
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType

class CustomTileFactory(context: Context) : DefaultTileFactory(
    context,
    TreespotApplication.fileSettings.getFileProvider(FileType.MAP).path
) {


    init {
        // Inserting at index 0 puts the custom tile ahead of the base factory's names, so it is
        // listed first.
        tileNameList.add(0, TileProvider.CUSTOM_TILE)
    }

    override fun createDefaultTile(): Tile {
        // The default is the custom tile instead of the base class's choice.
        return createCustomTile()
    }

    override fun checkTile(name: String): Tile {
        // Names are compared exactly; any other name, known or not, falls through to the base
        // factory.
        return if (name == TileProvider.CUSTOM_TILE) {
            createCustomTile()
        } else {
            super.checkTile(name)
        }
    }

    private fun createCustomTile(): Tile {
        // The lambda runs against the map when the tile is applied: the satellite base goes on
        // first, then the overlay on top of it.
        return MapTile(TileProvider.CUSTOM_TILE) {
            it.mapType = GoogleMap.MAP_TYPE_SATELLITE
            it.addTileOverlay(TileProvider.tileOptions)
        }
    }
}
