/*
 * Stand-in for Sceneform 1.x's TransformationSystem (com.google.ar.sceneform:ux), which no registry
 * serves: it holds the gesture recognizers that the touches handed to onTouch go to, and which one
 * node is selected.
 */
package com.google.ar.sceneform.ux

import android.util.DisplayMetrics
import android.view.MotionEvent
import com.google.ar.sceneform.HitTestResult

class TransformationSystem(
    displayMetrics: DisplayMetrics,
    private val selectionVisualizer: FootprintSelectionVisualizer
) {
    private val touchSlop = TOUCH_SLOP_DP * displayMetrics.density

    val dragRecognizer = DragGestureRecognizer(touchSlop)
    internal val pinchRecognizer = PinchGestureRecognizer(touchSlop)
    internal val twistRecognizer = TwistGestureRecognizer()

    internal var selectedNode: BaseTransformableNode? = null
        private set

    internal fun selectNode(node: BaseTransformableNode?): Boolean {
        selectedNode?.let { selectionVisualizer.removeSelectionVisual(it) }
        selectedNode = node
        node?.let { selectionVisualizer.applySelectionVisual(it) }
        return true
    }

    fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        dragRecognizer.onTouch(motionEvent)
        pinchRecognizer.onTouch(motionEvent)
        twistRecognizer.onTouch(motionEvent)
    }

    private companion object {
        const val TOUCH_SLOP_DP = 8f
    }
}
