/*
 * Stand-in for Sceneform 1.x's ArFragment (com.google.ar.sceneform:ux), which no registry serves: a
 * fragment whose view is an ArSceneView, resumed and paused with the fragment, with a
 * TransformationSystem that gets the scene's touches. What the device tracks comes from the host
 * (ArSceneView.reportTrackedPlane).
 */
package com.google.ar.sceneform.ux

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.ar.sceneform.ArSceneView

open class ArFragment : Fragment() {

    lateinit var arSceneView: ArSceneView
        private set

    lateinit var transformationSystem: TransformationSystem
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        transformationSystem = TransformationSystem(resources.displayMetrics, FootprintSelectionVisualizer())
        arSceneView = ArSceneView(inflater.context)
        arSceneView.scene.addOnPeekTouchListener(transformationSystem::onTouch)
        return arSceneView
    }

    override fun onResume() {
        super.onResume()
        arSceneView.resume()
    }

    override fun onPause() {
        super.onPause()
        arSceneView.pause()
    }
}
