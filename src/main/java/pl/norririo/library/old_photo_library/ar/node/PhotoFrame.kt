/*
 * Sceneform node named "photoFrame" that shows the given renderable, sized by a world scale and
 * placed relative to its parent.
 */
package pl.norririo.library.old_photo_library.ar.node

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable

class PhotoFrame(
    picture: Renderable?,
    worldScale: Vector3,
    localPosition: Vector3
) : Node() {
    init {
        name = "photoFrame"
        renderable = picture
        this.worldScale = worldScale
        this.localPosition = localPosition
    }
}
