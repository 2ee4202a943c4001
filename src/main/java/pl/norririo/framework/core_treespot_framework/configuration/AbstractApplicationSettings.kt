/*
 * Per-app configuration the framework reads: web view and database settings, default camera
 * target, placeholder drawable, menu direction, audio marker icon and photo size, with category
 * and marker icon sizes defaulting to small.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

/**
 * The app's settings that the framework reads.
 */
abstract class AbstractApplicationSettings {
    abstract val webViewSettings: BaseWebViewSettings
    abstract val databaseSettings: AbstractDatabaseSettings
    /**
     * A LatLng target and a zoom level, turned into the default camera by
     * TreespotApplication.defaultCameraUpdate.
     */
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>
    @get:DrawableRes
    abstract val placeHolderDrawable: Int
    abstract val menuDefaultDirection: Int
    abstract val audioMarkerIcon: AudioMarkerIcon
    abstract val photoSize: ImageSize
    open val defaultCategoryIconSize: ImageSize = ImageSize.SMALL
    open val defaultMarkerIconSize: ImageSize = ImageSize.SMALL
}
