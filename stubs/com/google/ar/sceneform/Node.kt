/*
 * Stand-in for Sceneform 1.x's NodeParent and Node (com.google.ar.sceneform:core), which no registry
 * serves. A real scene graph: each node has a position, rotation and scale relative to its parent,
 * and its world transform is its parent's world transform applied to them. Nothing is drawn.
 */
package com.google.ar.sceneform

import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Renderable

abstract class NodeParent internal constructor() {

    internal val children = mutableListOf<Node>()

    fun addChild(child: Node) {
        child.setParent(this)
    }

    internal fun updateChildren(frameTime: FrameTime) {
        children.toList().forEach { it.onFrame(frameTime) }
    }
}

open class Node : NodeParent() {

    var name: String = "Node"

    var renderable: Renderable? = null

    private var parent: NodeParent? = null
    private var position = Vector3()
    private var rotation = Quaternion()
    private var scale = Vector3.one()

    /** The scene this node is in, through its ancestors, if any. */
    internal val scene: Scene?
        get() = when (val p = parent) {
            is Scene -> p
            is Node -> p.scene
            else -> null
        }

    fun setParent(parent: NodeParent?) {
        if (parent === this.parent) return
        var ancestor = parent
        while (ancestor is Node) {
            require(ancestor !== this) { "A node cannot be its own ancestor" }
            ancestor = ancestor.parent
        }
        this.parent?.children?.remove(this)
        this.parent = parent
        parent?.children?.add(this)
    }

    var localPosition: Vector3
        get() = position.copy()
        set(value) {
            position = value.copy()
        }

    var localRotation: Quaternion
        get() = rotation.copy()
        set(value) {
            rotation = value.copy()
        }

    var localScale: Vector3
        get() = scale.copy()
        set(value) {
            scale = value.copy()
        }

    var worldPosition: Vector3
        get() {
            val p = parent as? Node ?: return position.copy()
            return p.worldPosition + p.worldRotation.rotateVector(p.worldScale * position)
        }
        set(value) {
            val p = parent as? Node
            position = if (p == null) value.copy()
            else p.worldRotation.inverted().rotateVector(value - p.worldPosition) / p.worldScale
        }

    var worldRotation: Quaternion
        get() {
            val p = parent as? Node ?: return rotation.copy()
            return Quaternion.multiply(p.worldRotation, rotation)
        }
        set(value) {
            val p = parent as? Node
            rotation = if (p == null) value.copy() else Quaternion.multiply(p.worldRotation.inverted(), value)
        }

    var worldScale: Vector3
        get() {
            val p = parent as? Node ?: return scale.copy()
            return p.worldScale * scale
        }
        set(value) {
            val p = parent as? Node
            scale = if (p == null) value.copy() else value / p.worldScale
        }

    /** Called once a frame while the node is in a running scene. */
    internal open fun onFrame(frameTime: FrameTime) {
        updateChildren(frameTime)
    }
}
