/*
 * Stand-in for ARCore's Anchor (com.google.ar:core), which no registry serves: a fixed pose in the
 * world, attached to the trackable it was made on.
 */
package com.google.ar.core

class Anchor internal constructor(
    internal val pose: Pose,
    private val trackable: Trackable
) {
    internal val trackingState: TrackingState
        get() = trackable.trackingState
}
