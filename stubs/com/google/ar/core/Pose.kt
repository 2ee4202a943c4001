/*
 * Stand-in for ARCore's Pose (com.google.ar:core), which no registry serves: a position and an
 * orientation in the world, in metres.
 */
package com.google.ar.core

import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

class Pose internal constructor(
    internal val translation: Vector3,
    internal val rotation: Quaternion
)
