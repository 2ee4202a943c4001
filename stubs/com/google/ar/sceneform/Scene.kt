/*
 * Stand-in for Sceneform 1.x's Scene (com.google.ar.sceneform:core), which no registry serves: the
 * root of a SceneView's scene graph. Each frame of a resumed SceneView it updates its nodes and
 * calls its update listeners; each touch on the view goes to every peek-touch listener, then (no
 * node can be hit) to the scene's touch listener.
 * Listeners that the callers pass as lambdas are Kotlin function types: Kotlin 1.3 has no SAM
 * conversion for Kotlin interfaces.
 */
package com.google.ar.sceneform

import android.view.MotionEvent

class Scene internal constructor(internal val view: SceneView) : NodeParent() {

    interface OnUpdateListener {
        fun onUpdate(frameTime: FrameTime)
    }

    private val updateListeners = mutableListOf<OnUpdateListener>()
    private val peekTouchListeners = mutableListOf<(HitTestResult, MotionEvent) -> Unit>()
    private var touchListener: ((HitTestResult, MotionEvent) -> Boolean)? = null

    fun addOnUpdateListener(listener: OnUpdateListener) {
        updateListeners.add(listener)
    }

    fun addOnUpdateListener(listener: (FrameTime) -> Unit) {
        addOnUpdateListener(object : OnUpdateListener {
            override fun onUpdate(frameTime: FrameTime) = listener(frameTime)
        })
    }

    fun removeOnUpdateListener(listener: OnUpdateListener) {
        updateListeners.remove(listener)
    }

    fun addOnPeekTouchListener(listener: (HitTestResult, MotionEvent) -> Unit) {
        peekTouchListeners.add(listener)
    }

    fun setOnTouchListener(listener: ((HitTestResult, MotionEvent) -> Boolean)?) {
        touchListener = listener
    }

    internal fun dispatchUpdate(frameTime: FrameTime) {
        updateChildren(frameTime)
        updateListeners.toList().forEach { it.onUpdate(frameTime) }
    }

    internal fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val hitTestResult = HitTestResult()
        peekTouchListeners.toList().forEach { it(hitTestResult, event) }
        return touchListener?.invoke(hitTestResult, event) ?: false
    }
}
