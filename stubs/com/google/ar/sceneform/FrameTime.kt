/*
 * Stand-in for Sceneform 1.x's FrameTime (com.google.ar.sceneform:core), which no registry serves:
 * the time of the frame that a scene update is for.
 */
package com.google.ar.sceneform

class FrameTime internal constructor(
    internal val frameTimeNanos: Long,
    internal val deltaNanos: Long
)
