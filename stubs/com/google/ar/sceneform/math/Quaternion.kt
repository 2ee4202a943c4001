/*
 * Stand-in for Sceneform 1.x's Quaternion (com.google.ar.sceneform:core), which no registry serves.
 * A unit rotation quaternion; angles are in degrees, as Sceneform takes them.
 */
package com.google.ar.sceneform.math

import kotlin.math.cos
import kotlin.math.sin

class Quaternion internal constructor(
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var z: Float,
    @JvmField var w: Float
) {
    /** The identity rotation. */
    constructor() : this(0f, 0f, 0f, 1f)

    /** A rotation of [angle] degrees about [axis]. */
    constructor(axis: Vector3, angle: Float) : this() {
        val rotation = axisAngle(axis, angle)
        x = rotation.x
        y = rotation.y
        z = rotation.z
        w = rotation.w
    }

    internal fun copy() = Quaternion(x, y, z, w)

    /** The inverse of this (unit) rotation. */
    internal fun inverted() = Quaternion(-x, -y, -z, w)

    /** [vector] turned by this rotation. */
    internal fun rotateVector(vector: Vector3): Vector3 {
        val axis = Vector3(x, y, z)
        val t = axis.cross(vector) * 2f
        return vector + t * w + axis.cross(t)
    }

    override fun toString() = "[x=$x, y=$y, z=$z, w=$w]"

    companion object {
        /** A rotation of [degrees] about [axis] (the axis need not be of unit length). */
        @JvmStatic
        fun axisAngle(axis: Vector3, degrees: Float): Quaternion {
            val unitAxis = axis.normalized()
            val halfAngle = Math.toRadians(degrees.toDouble()) / 2.0
            val s = sin(halfAngle).toFloat()
            return Quaternion(unitAxis.x * s, unitAxis.y * s, unitAxis.z * s, cos(halfAngle).toFloat())
        }

        /** The Hamilton product: the rotation [rhs] followed by [lhs]. */
        @JvmStatic
        fun multiply(lhs: Quaternion, rhs: Quaternion) = Quaternion(
            lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y,
            lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x,
            lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w,
            lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z
        )
    }
}
