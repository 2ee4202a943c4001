/*
 * Turns drag gestures on a selected node into rotation about the vertical axis. The base
 * controller sends drag gestures here, and canStartTransformation only lets them through while the
 * node is selected. Each update then multiplies the node's local rotation by a small yaw that
 * scales with the horizontal drag.
 */
package pl.norririo.treespot.appGuide.models3d

import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.BaseTransformationController
import com.google.ar.sceneform.ux.DragGesture
import com.google.ar.sceneform.ux.DragGestureRecognizer

class DragRotationController(transformableNode: BaseTransformableNode, gestureRecognizer: DragGestureRecognizer):
    BaseTransformationController<DragGesture>(transformableNode, gestureRecognizer) {
    private val rotationRateDegreesY = 0.1f
    private val rotationRateDegreesX = 0.01f


    /**
     * A drag on an unselected node is ignored, so the node has to be selected before it can be
     * rotated.
     */
    override fun canStartTransformation(gesture: DragGesture): Boolean =
        transformableNode.isSelected

    // Only horizontal drag rotates the node, around the vertical axis.
    override fun onContinueTransformation(gesture: DragGesture) {
        // Example: a horizontal drag step of 50 pixels adds 0.1 × 50 = 5 degrees of yaw.
        val rotationY = rotationRateDegreesY * gesture.delta.x
        val rotationX = rotationRateDegreesX * gesture.delta.y
        val localRotation = transformableNode.localRotation
        // The yaw is combined with the current rotation instead of replacing it, so rotation
        // builds up over successive drag updates.
        transformableNode.localRotation = Quaternion.multiply(localRotation, Quaternion(Vector3.up(), rotationY))
    }

    override fun onEndTransformation(gesture: DragGesture) {}
}
