/*
 * Stand-in for Sceneform 1.x's TranslationController, RotationController and ScaleController
 * (com.google.ar.sceneform:ux), which no registry serves. They act on a selected node: a one-finger
 * drag moves it to where the drag point hits a tracked AR plane, a two-finger twist turns it about
 * its vertical axis, a pinch scales it by the change of the fingers' distance.
 */
package com.google.ar.sceneform.ux

import com.google.ar.core.Plane
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

class TranslationController internal constructor(
    transformableNode: BaseTransformableNode,
    gestureRecognizer: DragGestureRecognizer
) : BaseTransformationController<DragGesture>(transformableNode, gestureRecognizer) {

    override fun canStartTransformation(gesture: DragGesture) = transformableNode.isSelected

    override fun onContinueTransformation(gesture: DragGesture) {
        val frame = (transformableNode.scene?.view as? ArSceneView)?.arFrame ?: return
        val hit = frame.hitTest(gesture.position.x, gesture.position.y).firstOrNull {
            val plane = it.trackable
            plane is Plane && plane.isPoseInPolygon(it.hitPose)
        } ?: return
        transformableNode.worldPosition = hit.hitPose.translation
    }

    override fun onEndTransformation(gesture: DragGesture) = Unit
}

class RotationController internal constructor(
    transformableNode: BaseTransformableNode,
    gestureRecognizer: TwistGestureRecognizer
) : BaseTransformationController<TwistGesture>(transformableNode, gestureRecognizer) {

    override fun canStartTransformation(gesture: TwistGesture) = transformableNode.isSelected

    override fun onContinueTransformation(gesture: TwistGesture) {
        // Clockwise on screen turns the node clockwise seen from above: negative about +Y.
        val step = Quaternion.axisAngle(Vector3.up(), -gesture.deltaRotationDegrees)
        transformableNode.localRotation = Quaternion.multiply(transformableNode.localRotation, step)
    }

    override fun onEndTransformation(gesture: TwistGesture) = Unit
}

class ScaleController internal constructor(
    transformableNode: BaseTransformableNode,
    gestureRecognizer: PinchGestureRecognizer
) : BaseTransformationController<PinchGesture>(transformableNode, gestureRecognizer) {

    override fun canStartTransformation(gesture: PinchGesture) = transformableNode.isSelected

    override fun onContinueTransformation(gesture: PinchGesture) {
        val previousGap = gesture.gap - gesture.gapDelta
        if (previousGap <= 0f || gesture.gap <= 0f) return
        transformableNode.localScale = transformableNode.localScale * (gesture.gap / previousGap)
    }

    override fun onEndTransformation(gesture: PinchGesture) = Unit
}
