package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate

/**
 * A camera update given to safeUpdate, which applies it even before the map has its size.
 */
class SafeCameraUpdate private constructor(val update: CameraUpdate) {

    companion object {
        fun createFromSafe(update: CameraUpdate): SafeCameraUpdate = SafeCameraUpdate(update)
    }
}
