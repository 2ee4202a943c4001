/*
 * Holds the user-circle model and photo-frame view that ModelLoader hands to its callback
 * together.
 */
package pl.norririo.library.old_photo_library.ar

import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.ViewRenderable

data class SceneRenderable(
    val userCircle: ModelRenderable,
    val photoFrame: ViewRenderable
)
