/*
 * Stand-in for Sceneform 1.x's BaseTransformableNode and TransformableNode
 * (com.google.ar.sceneform:ux), which no registry serves: nodes that a TransformationSystem can
 * select and whose transformation controllers turn gestures into moves. A TransformableNode starts
 * with the translation (drag), rotation (twist) and scale (pinch) controllers.
 */
package com.google.ar.sceneform.ux

import com.google.ar.sceneform.Node

abstract class BaseTransformableNode(
    private val transformationSystem: TransformationSystem
) : Node() {

    private val controllers = mutableListOf<BaseTransformationController<*>>()

    val isSelected: Boolean
        get() = transformationSystem.selectedNode === this

    fun select(): Boolean = transformationSystem.selectNode(this)

    fun addTransformationController(controller: BaseTransformationController<*>) {
        if (controller in controllers) return
        controllers.add(controller)
        controller.attach()
    }

    fun removeTransformationController(controller: BaseTransformationController<*>) {
        if (controllers.remove(controller)) controller.detach()
    }
}

open class TransformableNode(transformationSystem: TransformationSystem) :
    BaseTransformableNode(transformationSystem) {

    val translationController = TranslationController(this, transformationSystem.dragRecognizer)
    val rotationController = RotationController(this, transformationSystem.twistRecognizer)
    val scaleController = ScaleController(this, transformationSystem.pinchRecognizer)

    init {
        addTransformationController(translationController)
        addTransformationController(rotationController)
        addTransformationController(scaleController)
    }
}
