package pl.norririo.treespot.appMap

import com.google.android.gms.maps.model.CameraPosition

/**
 * The camera of the last map view destroyed, restored by the next one; one for the whole process.
 */
object CameraPositionHolder {
    var cameraPosition: CameraPosition? = null
}
