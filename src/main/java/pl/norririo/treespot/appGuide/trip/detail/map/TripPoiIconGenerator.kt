/*
 * Builds map marker bitmaps for a trip's indexed POIs. Each marker is labelled with the POI's
 * 1-based position, or, for the one trip whose id matches
 * ApplicationPreferences.indexedPlacesTripId, with a word from its name. Cached icons are keyed by
 * the POI's item id.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.GlideException
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.guideCommon.item.ItemId

class TripPoiIconGenerator(
    private val context: Context,
    private val tripId: ItemId?,
) : DefaultCachedIconGenerator<IndexedPoi>(context) {

    override fun getCachedClusterItemIcon(clusterItem: IndexedPoi): Bitmap? {
        try {
            return when {
                // The name branch applies only when tripId's raw value equals the stored
                // indexedPlacesTripId.
                tripId?.rawValue == ApplicationPreferences.indexedPlacesTripId -> {
                    // For this trip the marker shows the first word of the POI name instead of its index
                    val text = clusterItem.item.name
                        .split("""\s""".toRegex()).firstOrNull()?.replace(".", "")?.takeIf { it.isNotEmpty() }

                    // The name is split on single whitespace characters and dots are removed, so
                    // "St. Mary" gives "St". A name starting with a space, or a first word made
                    // only of dots, gives an empty token, so the label falls back to the index:
                    // index 0 shows "1".
                    MarkerUtils.createTextMarkerOption(
                        context = context,
                        text = text ?: clusterItem.index.plus(1).toString(),
                        markerIconResId = R.drawable.marker_normal,
                        textColor = context.loadColor(R.color.white),
                        textSize = 18
                    )

                }
                else -> {
                    MarkerUtils.createTextMarkerOption(
                        context = context,
                        text = clusterItem.index.plus(1).toString(),
                        markerIconResId = R.drawable.marker_normal,
                        textColor = context.loadColor(R.color.white),
                        textSize = 18
                    )
                }
            }
        } catch (e: GlideException) {
        }
        // Reached only when building the marker throws GlideException; the caller then gets a null
        // bitmap instead of an exception.
        return null
    }

    /**
     * Item ids, not list indices, identify a POI's icon, so the same POI keeps its key wherever it
     * appears in the list.
     */
    override fun getClusterItemKey(clusterItem: IndexedPoi): Int = clusterItem.item.id.rawValue
}
