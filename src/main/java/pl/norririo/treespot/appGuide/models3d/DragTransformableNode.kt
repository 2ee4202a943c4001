/*
 * Builds a transformable node that drops the default translation and rotation controllers and adds
 * DragRotationController in their place. A one-finger drag then spins the model instead of moving
 * it, while the inherited scale controller stays attached.
 */
package pl.norririo.treespot.appGuide.models3d

import com.google.ar.sceneform.ux.TransformableNode
import com.google.ar.sceneform.ux.TransformationSystem

class DragTransformableNode(transformationSystem: TransformationSystem) : TransformableNode(transformationSystem) {
    private val dragRotationController: DragRotationController = DragRotationController(this, transformationSystem.dragRecognizer)

    init {
        translationController.isEnabled = false
        removeTransformationController(translationController)
        removeTransformationController(rotationController)
        addTransformationController(dragRotationController)
    }
}
