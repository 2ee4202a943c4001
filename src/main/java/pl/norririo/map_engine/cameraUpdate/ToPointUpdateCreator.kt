/*
 * Turns the settings gathered by the base creator into a ToPointZoom update centred on latLngAlt.
 */
package pl.norririo.map_engine.cameraUpdate

import pl.norririo.library.latLngAlt.LatLngAlt

class ToPointUpdateCreator(val latLngAlt: LatLngAlt) : BaseZoomUpdateCreator() {
    override fun createPositionUpdate(): CameraPositionUpdate {
        return CameraPositionUpdate.ToPointZoom(latLngAlt, zoom, animate, tilt, bearing,dontZoomOut)
    }
}
