/*
 * Builds marker icons for Poi clusters. Clusters use a white background and stroke with black
 * text, and each single Poi gets its category's marker bitmap, keyed by the item's raw id.
 */
package pl.norririo.treespot.appMap.poi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.bumptech.glide.load.engine.GlideException

import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication

class PoiIconGenerator(context: Context): DefaultCachedIconGenerator<Poi>(context){

    init {

        val iconStyle = IconStyle.Builder(context)
            .setClusterBackgroundColor(Color.WHITE)
            .setClusterStrokeColor(Color.WHITE)
            .setClusterTextColor(Color.BLACK)
            .build()

        setIconStyle(iconStyle)

    }

    override fun getCachedClusterItemIcon(clusterItem: Poi): Bitmap? {

        // A GlideException while loading the category marker gives null instead of reaching the
        // caller.
        return try {
            TreespotApplication.imageManager.loadCategoryMarker(clusterItem.item.categoryId)
        }catch (glideException: GlideException){
            null
        }

    }


    override fun getClusterItemKey(clusterItem: Poi): Int = clusterItem.item.id.rawValue

}
