/*
 * Stand-in for Sceneform 1.x's BaseTransformationController (com.google.ar.sceneform:ux), which no
 * registry serves. While enabled and attached to its node it listens to its gesture recognizer: a
 * gesture that canStartTransformation accepts drives onContinueTransformation on each move and
 * onEndTransformation when it ends.
 */
package com.google.ar.sceneform.ux

abstract class BaseTransformationController<T : BaseGesture<T>>(
    val transformableNode: BaseTransformableNode,
    private val gestureRecognizer: BaseGestureRecognizer<T>
) {

    var isEnabled = true
        set(value) {
            field = value
            if (!value) activeGesture?.let { end(it) }
        }

    private var activeGesture: T? = null

    private val listener = object : GestureListener<T> {
        override fun onStarted(gesture: T) {
            if (isEnabled && activeGesture == null && canStartTransformation(gesture)) activeGesture = gesture
        }

        override fun onUpdated(gesture: T) {
            if (gesture === activeGesture) onContinueTransformation(gesture)
        }

        override fun onFinished(gesture: T) {
            if (gesture === activeGesture) end(gesture)
        }
    }

    internal fun attach() = gestureRecognizer.addListener(listener)

    internal fun detach() {
        gestureRecognizer.removeListener(listener)
        activeGesture?.let { end(it) }
    }

    private fun end(gesture: T) {
        activeGesture = null
        onEndTransformation(gesture)
    }

    protected abstract fun canStartTransformation(gesture: T): Boolean

    protected abstract fun onContinueTransformation(gesture: T)

    protected abstract fun onEndTransformation(gesture: T)
}
