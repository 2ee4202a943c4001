/*
 * Stand-in for Sceneform 1.x's Vector3 (com.google.ar.sceneform:core), which no registry serves.
 * A three-component float vector; the operations the scene graph needs are internal to the stand-in.
 */
package com.google.ar.sceneform.math

import kotlin.math.sqrt

class Vector3(
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var z: Float
) {
    constructor() : this(0f, 0f, 0f)

    internal fun copy() = Vector3(x, y, z)

    internal operator fun plus(other: Vector3) = Vector3(x + other.x, y + other.y, z + other.z)

    internal operator fun minus(other: Vector3) = Vector3(x - other.x, y - other.y, z - other.z)

    /** Component-wise product (used for scales). */
    internal operator fun times(other: Vector3) = Vector3(x * other.x, y * other.y, z * other.z)

    internal operator fun times(factor: Float) = Vector3(x * factor, y * factor, z * factor)

    /** Component-wise quotient; a zero component of [other] gives zero. */
    internal operator fun div(other: Vector3) = Vector3(safeDiv(x, other.x), safeDiv(y, other.y), safeDiv(z, other.z))

    internal fun dot(other: Vector3) = x * other.x + y * other.y + z * other.z

    internal fun cross(other: Vector3) =
        Vector3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x)

    internal fun length() = sqrt(dot(this))

    internal fun normalized(): Vector3 {
        val length = length()
        return if (length == 0f) Vector3() else times(1f / length)
    }

    override fun toString() = "[x=$x, y=$y, z=$z]"

    companion object {
        @JvmStatic
        fun up() = Vector3(0f, 1f, 0f)

        internal fun one() = Vector3(1f, 1f, 1f)

        private fun safeDiv(a: Float, b: Float) = if (b == 0f) 0f else a / b
    }
}
