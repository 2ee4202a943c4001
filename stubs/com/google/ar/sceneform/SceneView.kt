/*
 * Stand-in for Sceneform 1.x's SceneView (com.google.ar.sceneform:core), which no registry serves:
 * a view that holds a Scene and, between resume() and pause(), updates it every 16 ms on the main
 * thread (a delayed message, not the Choreographer: a host whose clock stands still then runs no
 * frame instead of running frames forever). It renders nothing; touches on it go to the scene.
 */
package com.google.ar.sceneform

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

open class SceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val scene: Scene = Scene(this)

    private val frameHandler = Handler(Looper.getMainLooper())
    private var resumed = false
    private var lastFrameNanos = 0L

    private val frameCallback = object : Runnable {
        override fun run() {
            if (!resumed) return
            val frameTimeNanos = SystemClock.uptimeMillis() * 1_000_000L
            val delta = if (lastFrameNanos == 0L) 0L else frameTimeNanos - lastFrameNanos
            lastFrameNanos = frameTimeNanos
            onBeginFrame(frameTimeNanos)
            scene.dispatchUpdate(FrameTime(frameTimeNanos, delta))
            if (resumed) frameHandler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    fun resume() {
        if (resumed) return
        resumed = true
        onResumed()
        frameHandler.postDelayed(frameCallback, FRAME_INTERVAL_MS)
    }

    fun pause() {
        resumed = false
        lastFrameNanos = 0L
        frameHandler.removeCallbacks(frameCallback)
    }

    internal open fun onResumed() = Unit

    internal open fun onBeginFrame(frameTimeNanos: Long) = Unit

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scene.dispatchTouchEvent(event)
        return true
    }

    private companion object {
        const val FRAME_INTERVAL_MS = 16L
    }
}
