package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

/**
 * Moves or animates the camera. A bounds update throws while the map has no size yet (before its
 * first layout); it is then applied once the map has loaded.
 */
fun GoogleMap.safeUpdate(update: SafeCameraUpdate, animate: Boolean) {
    try {
        applyUpdate(update.update, animate)
    } catch (noSizeYet: IllegalStateException) {
        setOnMapLoadedCallback { applyUpdate(update.update, animate) }
    }
}

fun GoogleMap.safeUpdate(update: CameraUpdate, animate: Boolean) =
    safeUpdate(SafeCameraUpdate.createFromSafe(update), animate)

private fun GoogleMap.applyUpdate(update: CameraUpdate, animate: Boolean) {
    if (animate) animateCamera(update) else moveCamera(update)
}

val GoogleMap.zoom: Float
    get() = cameraPosition.zoom
