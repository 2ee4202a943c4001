/*
 * Builds a camera update by making a creator, letting the lambda set its fields through apply,
 * then calling createPositionUpdate on the result.
 */
package pl.norririo.map_engine.cameraUpdate

import pl.norririo.library.latLngAlt.LatLngAlt

fun createPointCameraPositionUpdate(
    latLngAlt: LatLngAlt,
    creationLambda: ToPointUpdateCreator.() -> Unit
): CameraPositionUpdate {
    return ToPointUpdateCreator(latLngAlt).apply(creationLambda).createPositionUpdate()
}

fun createAttributesCameraPositionUpdate(
    creationLambda: AttributesUpdateCreator.() -> Unit
): CameraPositionUpdate {
    return AttributesUpdateCreator().apply(creationLambda).createPositionUpdate()
}
