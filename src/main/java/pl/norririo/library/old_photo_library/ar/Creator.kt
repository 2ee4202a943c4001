/*
 * Builds the two nodes that make up the scene from loaded renderables. The photo frame gets a
 * uniform world scale and a fixed local offset, while the user circle gets a smaller uniform
 * scale.
 */
package pl.norririo.library.old_photo_library.ar

import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.ViewRenderable
import pl.norririo.library.old_photo_library.ar.node.PhotoFrame
import pl.norririo.library.old_photo_library.ar.node.UserCircle

class Creator {

    companion object {
        /**
         * Applied equally on all three axes of the photo frame.
         */
        const val photoDefaultScale = 30f
    }

    fun createPhotoFrame(photoRenderable: ViewRenderable): PhotoFrame =
        PhotoFrame(
            picture = photoRenderable,
            worldScale = Vector3(
                photoDefaultScale,
                photoDefaultScale,
                photoDefaultScale
            ),
            localPosition = Vector3(0f, -10f, -20f)
        )

    /**
     * The renderable may be null and is passed to `UserCircle` unchanged.
     */
    fun createUserCircle(userCircleRenderable: ModelRenderable?): UserCircle =
        UserCircle(
            distanceMarker = userCircleRenderable,
            worldScale = Vector3(1.5f, 1.5f, 1.5f)
        )

}
