/*
 * Shows the 3D model of a place chosen by the item id in the fragment arguments. If ARCore reports
 * support, the model goes onto the first tracked plane; otherwise a plain SceneView shows it, and
 * dragging rotates it. All setup happens in onViewStateRestored. In AR, an async load stores the
 * renderable, and a per-frame scene listener calls onSceneUpdate. That method waits for both the
 * model and a tracking plane, then calls createModel once. The lateinit modelRenderable and the
 * modelRendered flag are the state that controls this placement.
 */
package pl.norririo.treespot.appGuide.models3d

import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.ar.core.Anchor
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer
import com.google.ar.sceneform.ux.TransformableNode
import com.google.ar.sceneform.ux.TransformationSystem
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.item.getItemId

class Model3DFragment : Fragment(R.layout.fragment_model_3d) {
    private lateinit var arFragment: LightArFragment
    private lateinit var modelRenderable: ModelRenderable
    private lateinit var sceneView: SceneView
    private lateinit var scene: Scene

    /**
     * Set once the model is anchored, so later frames and planes do not place a second copy.
     */
    private var modelRendered = false

    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        sceneView = requireView().findViewById(R.id.model_scene_view)
        scene = sceneView.scene
        // placeId is null when the arguments carry no item id; the default model then loads and
        // the detail button does nothing.
        val placeId = arguments?.getItemId()
        val id = placeId?.rawValue
        // Below API 24 no model is loaded, and only the detail button is wired up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Any id other than the three listed, null included, falls back to the kaplica_stodola
            // model.
            val builder = when (id) {
                Models3d.cerkiewBeniowaId -> ModelRenderable.builder().setSource(context, R.raw.beniowa)
                Models3d.cerkiewSiankiId -> ModelRenderable.builder().setSource(context, R.raw.sianki)
                Models3d.dworSiankiId -> ModelRenderable.builder().setSource(context, R.raw.dworek)
                else -> ModelRenderable.builder().setSource(context, R.raw.kaplica_stodola)
            }
            val arCoreApk = ArCoreApk.getInstance()
            val availability = arCoreApk.checkAvailability(context)
            if (availability.isSupported) {
                arFragment = (childFragmentManager.findFragmentById(R.id.ux_fragment) as LightArFragment).apply {
                    // The renderable arrives asynchronously. Until thenAccept runs, onSceneUpdate
                    // finds modelRenderable uninitialised and skips the frame.
                    builder.build()
                        .thenAccept { modelRenderable ->
                            this@Model3DFragment.modelRenderable = modelRenderable
                        }.exceptionally {
                            // context is null if the fragment was detached before the load failed;
                            // the toast is skipped in that case.
                            this@Model3DFragment.context?.toast(R.string.error_occurred)
                            return@exceptionally null
                        }
                    val sceneView = arSceneView
                    val scene = sceneView.scene
                    // Runs every frame, which keeps checking for a plane until the model is
                    // placed.
                    scene.addOnUpdateListener { frameTime ->
                        onSceneUpdate(frameTime)
                    }
                }
            } else {
                // The fallback shows the plain SceneView and hides the AR container and the info
                // text, which only matters during the AR plane search.
                requireView().findViewById<SceneView>(R.id.model_scene_view).showView()
                requireView().findViewById<FrameLayout>(R.id.ar_fragment).hideView()
                requireView().findViewById<TextView>(R.id.info_text).hideView()
                builder.build().thenAccept { renderable ->
                    this@Model3DFragment.modelRenderable = renderable
                    val transformationSystem = makeTransformationSystem()
                    val node = DragTransformableNode(transformationSystem)
                    // The peek listener sees each touch before the scene's nodes do, so the
                    // transformation system handles selection, drag rotation and pinch scaling.
                    scene.addOnPeekTouchListener { hitTestResult, motionEvent ->
                        transformationSystem.onTouch(hitTestResult, motionEvent)
                    }
                    scene.setOnTouchListener { _, _ ->
                        // The peek listener has already fed the touch to the transformation
                        // system. Returning false leaves the touch unconsumed.
                        return@setOnTouchListener false
                    }
                    node.rotationController.isEnabled = true
                    node.scaleController.isEnabled = true
                    // Translation stays off so that a drag never moves the model.
                    node.translationController.isEnabled = false
                    node.renderable = modelRenderable
                    // Places the model 1 unit along -Z and slightly below, scales it to 5%, and
                    // tilts it 25 degrees about the X axis.
                    node.worldPosition = Vector3(0f, -.05f, -1f)
                    node.localScale = Vector3(.05f, .05f, .05f)
                    node.worldRotation = Quaternion.axisAngle(Vector3(1f, 0f, 0f), 25f)
                    scene.addChild(node)
                    // Selection is required, because DragRotationController only starts on a
                    // selected node.
                    node.select()
                }
            }
        }
        // Navigation needs a place id; without one the tap is ignored.
        requireView().findViewById<MaterialButton>(R.id.model_3d_show_detail).onClick {
            if (placeId != null) appNavigationProvider.appNavigation.openPlaceDetail(placeId)
        }
    }

    private fun onSceneUpdate(frameTime: FrameTime) {
        // Wait until the model has loaded before placing it.
        if (modelRendered || !::modelRenderable.isInitialized) return
        // arFrame is null before ARCore has produced a frame, and the plane list is then empty.
        val frame = arFragment.arSceneView.arFrame
        val planes = frame?.getUpdatedTrackables(Plane::class.java) ?: emptyList()
        planes.forEach { plane ->
            if (!modelRendered && plane.trackingState == TrackingState.TRACKING) {
                val pose = plane.centerPose
                // The anchor keeps the model fixed to the centre of the plane while ARCore refines
                // its tracking.
                val anchor = plane.createAnchor(pose)
                requireView().findViewById<TextView>(R.id.info_text).hideView()
                createModel(anchor)
            }
        }
    }

    private fun createModel(anchor: Anchor) {
        val anchorNode = AnchorNode(anchor).apply {
            setParent(arFragment.arSceneView.scene)
        }
        // Uses the AR fragment's transformation system with the default controllers, so this copy
        // can be moved as well as rotated and scaled.
        val model = TransformableNode(arFragment.transformationSystem).apply {
            setParent(anchorNode)
            renderable = modelRenderable
            // Enlarges the model threefold in world space after it has been parented under the
            // anchor.
            worldScale = Vector3(3f, 3f, 3f)
            select()
        }
        modelRendered = true
    }

    override fun onPause() {
        super.onPause()
        // Only the fallback SceneView is paused and resumed here. It is assigned in
        // onViewStateRestored, which runs before onResume.
        sceneView.pause()
    }

    override fun onResume() {
        super.onResume()
        sceneView.resume()
    }

    /**
     * Each call creates a new system that draws a footprint under the selected node.
     */
    private fun makeTransformationSystem() = TransformationSystem(resources.displayMetrics, FootprintSelectionVisualizer())

}
