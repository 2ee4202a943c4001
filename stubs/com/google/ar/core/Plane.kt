/*
 * Stand-in for ARCore's Trackable and Plane (com.google.ar:core), which no registry serves. A plane
 * exists only when the host reports one (ArSceneView.reportTrackedPlane): a rectangle of
 * extentX by extentZ metres about its centre pose, in the plane of the pose's X and Z axes.
 */
package com.google.ar.core

import kotlin.math.abs

interface Trackable {
    val trackingState: TrackingState

    fun createAnchor(pose: Pose): Anchor
}

class Plane internal constructor(
    val centerPose: Pose,
    private val extentX: Float,
    private val extentZ: Float
) : Trackable {

    override val trackingState: TrackingState
        get() = TrackingState.TRACKING

    override fun createAnchor(pose: Pose) = Anchor(pose, this)

    /** Whether [pose]'s position lies within the plane's rectangle (its height is not checked). */
    fun isPoseInPolygon(pose: Pose): Boolean {
        val local = centerPose.rotation.inverted()
            .rotateVector(pose.translation - centerPose.translation)
        return abs(local.x) <= extentX / 2 && abs(local.z) <= extentZ / 2
    }
}
