/*
 * Stand-in for Sceneform 1.x's HitTestResult (com.google.ar.sceneform:core), which no registry
 * serves. Renderables here have no geometry, so a touch hits no node: the result only travels with
 * the touch to the scene's listeners.
 */
package com.google.ar.sceneform

class HitTestResult internal constructor()
