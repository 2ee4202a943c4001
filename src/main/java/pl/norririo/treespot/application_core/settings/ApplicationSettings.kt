/*
 * Supplies this app's fixed values for the framework's AbstractApplicationSettings as a singleton,
 * pointing it at the web view and database setting objects and at app drawables.
 */
package pl.norririo.treespot.application_core.settings

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.treespot.application_core.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

object ApplicationSettings : AbstractApplicationSettings() {
    override val webViewSettings = WebViewSettings

    override val databaseSettings = DatabaseSettings

    /**
     * Kotlin's to builds a Pair of a LatLng (latitude 49.128645, longitude 22.748281) and the
     * float 6.0.
     */
    override val baseCameraUpdateIngredients = LatLng(49.128645, 22.748281) to 6.0f

    override val placeHolderDrawable = R.drawable.no_photo

    override val menuDefaultDirection = 1

    override val audioMarkerIcon = AudioMarkerIcon.Icon(R.drawable.marker_audio_icon)

    override val photoSize: ImageSize = ImageSize.LARGE
}
