/*
 * Stand-in for ARCore's Frame, Camera and HitResult (com.google.ar:core), which no registry serves.
 * A frame is a snapshot of what the device tracks. Hit tests are real ray casts: a pinhole camera
 * (vertical field of view 60°) at the camera pose, through the screen point, against every tracked
 * plane, nearest first.
 */
package com.google.ar.core

import com.google.ar.sceneform.math.Vector3
import kotlin.math.abs
import kotlin.math.tan

class Camera internal constructor(
    val trackingState: TrackingState,
    internal val pose: Pose
)

class HitResult internal constructor(
    val trackable: Trackable,
    val hitPose: Pose,
    internal val distance: Float
) {
    fun createAnchor(): Anchor = trackable.createAnchor(hitPose)
}

class Frame internal constructor(
    val camera: Camera,
    private val planes: List<Plane>,
    private val planesUpdated: Boolean,
    private val viewWidth: Int,
    private val viewHeight: Int
) {

    /** The planes tracked in this frame if plane finding is on (tracking refines them each frame). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Trackable> getUpdatedTrackables(filterType: Class<T>): Collection<T> =
        if (planesUpdated) planes.filter { filterType.isInstance(it) } as List<T> else emptyList()

    fun hitTest(xPx: Float, yPx: Float): List<HitResult> {
        if (camera.trackingState != TrackingState.TRACKING) return emptyList()
        val tanHalf = tan(Math.toRadians(FIELD_OF_VIEW_DEGREES / 2.0)).toFloat()
        val aspect = if (viewWidth > 0 && viewHeight > 0) viewWidth.toFloat() / viewHeight else 1f
        val ndcX = if (viewWidth > 0) 2f * xPx / viewWidth - 1f else 0f
        val ndcY = if (viewHeight > 0) 2f * yPx / viewHeight - 1f else 0f
        val origin = camera.pose.translation
        val direction = camera.pose.rotation
            .rotateVector(Vector3(ndcX * tanHalf * aspect, -ndcY * tanHalf, -1f))
            .normalized()
        return planes.mapNotNull { plane ->
            val normal = plane.centerPose.rotation.rotateVector(Vector3.up())
            val facing = direction.dot(normal)
            if (abs(facing) < 1e-6f) return@mapNotNull null
            val distance = (plane.centerPose.translation - origin).dot(normal) / facing
            if (distance <= 0f) return@mapNotNull null
            HitResult(plane, Pose(origin + direction * distance, plane.centerPose.rotation.copy()), distance)
        }.sortedBy { it.distance }
    }

    private companion object {
        const val FIELD_OF_VIEW_DEGREES = 60.0
    }
}
