/*
 * Sceneform node named "userCircle" that shows the given marker renderable at a world scale and a
 * world position, which defaults to a zero Vector3.
 */
package pl.norririo.library.old_photo_library.ar.node

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable

class UserCircle(
    distanceMarker: Renderable?,
    worldScale: Vector3,
    worldPosition: Vector3 = Vector3()
) : Node() {

    init {
        name = "userCircle"
        renderable = distanceMarker
        this.worldScale = worldScale
        this.worldPosition = worldPosition
    }

}
