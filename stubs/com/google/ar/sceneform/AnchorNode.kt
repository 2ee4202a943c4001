/*
 * Stand-in for Sceneform 1.x's AnchorNode (com.google.ar.sceneform:core), which no registry serves:
 * a node that keeps its world pose at its ARCore anchor's pose while the anchor is tracked.
 */
package com.google.ar.sceneform

import com.google.ar.core.Anchor
import com.google.ar.core.TrackingState

class AnchorNode(private val anchor: Anchor) : Node() {

    init {
        followAnchor()
    }

    override fun onFrame(frameTime: FrameTime) {
        followAnchor()
        super.onFrame(frameTime)
    }

    private fun followAnchor() {
        if (anchor.trackingState != TrackingState.TRACKING) return
        worldPosition = anchor.pose.translation
        worldRotation = anchor.pose.rotation
    }
}
