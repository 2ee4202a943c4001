/*
 * Builds a WithAttributes camera update from the zoom, tilt, bearing and animation fields.
 */
package pl.norririo.map_engine.cameraUpdate

class AttributesUpdateCreator : BaseZoomUpdateCreator() {
    override fun createPositionUpdate(): CameraPositionUpdate {
        return CameraPositionUpdate.WithAttributes(animate, zoom, tilt, bearing, dontZoomOut)
    }
}
