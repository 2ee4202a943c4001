/*
 * Stand-in for Sceneform 1.x's FootprintSelectionVisualizer (com.google.ar.sceneform:ux), which no
 * registry serves. It would draw a footprint under the selected node; nothing is drawn here, so it
 * only keeps which node shows the selection.
 */
package com.google.ar.sceneform.ux

import com.google.ar.sceneform.Node

class FootprintSelectionVisualizer {

    private var selected: Node? = null

    internal fun applySelectionVisual(node: Node) {
        selected = node
    }

    internal fun removeSelectionVisual(node: Node) {
        if (selected === node) selected = null
    }
}
