/*
 * Stand-in for Sceneform 1.x's gesture classes (com.google.ar.sceneform:ux), which no registry
 * serves: BaseGesture, BaseGestureRecognizer, DragGesture/DragGestureRecognizer (one finger moved
 * past the touch slop), PinchGesture/PinchGestureRecognizer (two fingers moving apart or together)
 * and TwistGesture/TwistGestureRecognizer (two fingers turning). Each recognizer reads the touches
 * that the TransformationSystem hands it and tells its controllers when a gesture starts, moves
 * and ends. Positions are screen pixels.
 */
package com.google.ar.sceneform.ux

import android.view.MotionEvent
import com.google.ar.sceneform.math.Vector3
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Each recognizer turns the touches passed to its onTouch into at most one drag, pinch or twist
 * gesture at a time, and reports that gesture to its listeners as started, updated and finished.
 * Unlike Sceneform, where anyone can register a gesture-started listener through the public
 * addOnGestureStartedListener, listening here is internal to this stub.
 */
internal interface GestureListener<T> {
    fun onStarted(gesture: T)
    fun onUpdated(gesture: T)
    fun onFinished(gesture: T)
}

abstract class BaseGesture<T : BaseGesture<T>> internal constructor()

abstract class BaseGestureRecognizer<T : BaseGesture<T>> internal constructor() {

    private val listeners = mutableListOf<GestureListener<T>>()

    internal fun addListener(listener: GestureListener<T>) {
        listeners.add(listener)
    }

    internal fun removeListener(listener: GestureListener<T>) {
        listeners.remove(listener)
    }

    internal abstract fun onTouch(event: MotionEvent)

    internal fun started(gesture: T) = listeners.toList().forEach { it.onStarted(gesture) }

    internal fun updated(gesture: T) = listeners.toList().forEach { it.onUpdated(gesture) }

    internal fun finished(gesture: T) = listeners.toList().forEach { it.onFinished(gesture) }
}

/**
 * Position is internal here, whereas Sceneform's DragGesture offers it publicly through
 * getPosition.
 */
class DragGesture internal constructor(internal var position: Vector3) : BaseGesture<DragGesture>() {
    /** Movement since the previous update. */
    var delta = Vector3()
        internal set
}

class DragGestureRecognizer internal constructor(private val touchSlop: Float) :
    BaseGestureRecognizer<DragGesture>() {

    private var pointerId = MotionEvent.INVALID_POINTER_ID
    private var downX = 0f
    private var downY = 0f
    private var gesture: DragGesture? = null

    override fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                finish()
                pointerId = event.getPointerId(0)
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(pointerId)
                if (index < 0) return
                val x = event.getX(index)
                val y = event.getY(index)
                val current = gesture
                if (current == null) {
                    if (hypot(x - downX, y - downY) < touchSlop) return
                    DragGesture(Vector3(downX, downY, 0f)).also {
                        gesture = it
                        started(it)
                        it.delta = Vector3(x - downX, y - downY, 0f)
                        it.position = Vector3(x, y, 0f)
                        updated(it)
                    }
                } else {
                    current.delta = Vector3(x - current.position.x, y - current.position.y, 0f)
                    current.position = Vector3(x, y, 0f)
                    updated(current)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                finish()
                pointerId = MotionEvent.INVALID_POINTER_ID
            }
        }
    }

    private fun finish() {
        gesture?.let {
            gesture = null
            finished(it)
        }
    }
}

/**
 * Gap and gapDelta are internal here, whereas Sceneform's PinchGesture offers them publicly
 * through getGap and getGapDelta.
 */
class PinchGesture internal constructor(internal var gap: Float) : BaseGesture<PinchGesture>() {
    /** Change of the distance between the two fingers since the previous update, in pixels. */
    internal var gapDelta = 0f
}

/**
 * DeltaRotationDegrees is internal here, whereas Sceneform's TwistGesture offers it publicly
 * through getDeltaRotationDegrees.
 */
class TwistGesture internal constructor(internal var angle: Float) : BaseGesture<TwistGesture>() {
    /** Turn of the line between the two fingers since the previous update, degrees clockwise on screen. */
    internal var deltaRotationDegrees = 0f
}

/** The stand-in's common part of the two-finger recognizers: follows the first two fingers down; [measure] gives the value that the gesture tracks. */
abstract class TwoFingerGestureRecognizer<T : BaseGesture<T>> internal constructor() :
    BaseGestureRecognizer<T>() {

    private var firstId = MotionEvent.INVALID_POINTER_ID
    private var secondId = MotionEvent.INVALID_POINTER_ID
    private var startValue = 0f
    private var gesture: T? = null

    internal abstract fun measure(x1: Float, y1: Float, x2: Float, y2: Float): Float
    internal abstract fun threshold(): Float
    internal abstract fun difference(from: Float, to: Float): Float
    internal abstract fun create(value: Float): T
    internal abstract fun update(gesture: T, value: Float)

    override fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                finish()
                firstId = event.getPointerId(0)
                secondId = MotionEvent.INVALID_POINTER_ID
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (secondId == MotionEvent.INVALID_POINTER_ID) {
                secondId = event.getPointerId(event.actionIndex)
                startValue = current(event) ?: return
            }
            MotionEvent.ACTION_MOVE -> {
                val value = current(event) ?: return
                val active = gesture
                if (active == null) {
                    if (abs(difference(startValue, value)) < threshold()) return
                    create(startValue).also {
                        gesture = it
                        started(it)
                        update(it, value)
                        updated(it)
                    }
                } else {
                    update(active, value)
                    updated(active)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val id = event.getPointerId(event.actionIndex)
                if (id == firstId || id == secondId) {
                    finish()
                    if (id == firstId) firstId = secondId
                    secondId = MotionEvent.INVALID_POINTER_ID
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                finish()
                firstId = MotionEvent.INVALID_POINTER_ID
                secondId = MotionEvent.INVALID_POINTER_ID
            }
        }
    }

    private fun current(event: MotionEvent): Float? {
        val first = event.findPointerIndex(firstId)
        val second = event.findPointerIndex(secondId)
        if (first < 0 || second < 0) return null
        return measure(event.getX(first), event.getY(first), event.getX(second), event.getY(second))
    }

    private fun finish() {
        gesture?.let {
            gesture = null
            finished(it)
        }
    }
}

class PinchGestureRecognizer internal constructor(private val touchSlop: Float) :
    TwoFingerGestureRecognizer<PinchGesture>() {
    override fun measure(x1: Float, y1: Float, x2: Float, y2: Float) = hypot(x2 - x1, y2 - y1)
    override fun threshold() = touchSlop
    override fun difference(from: Float, to: Float) = to - from
    override fun create(value: Float) = PinchGesture(value)
    override fun update(gesture: PinchGesture, value: Float) {
        gesture.gapDelta = value - gesture.gap
        gesture.gap = value
    }
}

class TwistGestureRecognizer internal constructor() : TwoFingerGestureRecognizer<TwistGesture>() {
    override fun measure(x1: Float, y1: Float, x2: Float, y2: Float) =
        Math.toDegrees(atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())).toFloat()
    override fun threshold() = TWIST_SLOP_DEGREES
    override fun difference(from: Float, to: Float) = ((to - from + 540f) % 360f) - 180f
    override fun create(value: Float) = TwistGesture(value)
    override fun update(gesture: TwistGesture, value: Float) {
        gesture.deltaRotationDegrees = difference(gesture.angle, value)
        gesture.angle = value
    }

    private companion object {
        const val TWIST_SLOP_DEGREES = 10f
    }
}
