/*
 * Stand-in for Sceneform 1.x's PlaneRenderer (com.google.ar.sceneform:core), which no registry
 * serves. Nothing is drawn here; it keeps whether tracked planes would be shown.
 */
package com.google.ar.sceneform.rendering

class PlaneRenderer internal constructor() {
    var isVisible = true
}
