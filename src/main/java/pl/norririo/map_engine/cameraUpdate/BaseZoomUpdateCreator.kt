package pl.norririo.map_engine.cameraUpdate

/**
 * The camera attributes that the creation lambdas set; unset ones keep these defaults.
 */
abstract class BaseZoomUpdateCreator {
    var zoom: Double? = null
    var animate: Boolean = false
    var tilt: Double? = null
    var bearing: Double? = null
    var dontZoomOut: Boolean = true

    abstract fun createPositionUpdate(): CameraPositionUpdate
}
