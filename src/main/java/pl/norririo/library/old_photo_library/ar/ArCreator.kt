/*
 * Places an old photo in the camera view, anchored on the first detected surface under the screen
 * centre and turned towards where the photo was taken. `create` reports `FindSurface` and loads
 * the models. It then adds a per-frame listener that hit-tests the screen centre. On the first
 * plane hit, the listener anchors there, reports `PhotoRendered`, stops plane detection and
 * removes itself. The photo nodes are attached later, once `CompassListener` delivers an averaged
 * heading; `renderScene` then builds them with `Creator`, rotates them and adds gestures.
 * `phoneRotation` is mutable state that those gestures read whenever they run.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.graphics.Point
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.ar.core.Anchor
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.ArFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.old_photo_library.model.OldPhoto

class ArCreator(
    private val arFragment: ArFragment,
    private val context: Context,
    private val oldPhoto: OldPhoto,
    private val view: View
) {

    var phoneRotation: Float = 0f

    fun create(
        renderingState: (RenderingState) -> Unit
    ): Disposable {
        val compositeDisposable = CompositeDisposable()

        // Reported before the models load, so the UI can ask for a surface while loading runs.
        renderingState(RenderingState.FindSurface)

        val arSceneView = arFragment.arSceneView
        ModelLoader.loadModels(context, oldPhoto) { models ->
            // Wait for models

            val listener: Scene.OnUpdateListener = object : Scene.OnUpdateListener {
                // Runs every frame until a hit succeeds; a null frame, a camera that is not
                // tracking, or no plane hit gives null, and the next frame tries again.
                override fun onUpdate(frameTime: FrameTime) {
                    // Wait to find a surface to put a new scene
                    val arFrame = arFragment.arSceneView.arFrame
                    tryToPlaceScene(getScreenCenter(), arFrame)
                        ?.let { anchor ->

                            arSceneView.calculateSceneAngleAndRender(anchor, models)
                            // `calculateSceneAngleAndRender` only starts compass sampling, so this
                            // state is reported before the photo nodes are attached to the anchor.
                            renderingState(RenderingState.PhotoRendered(photo = models.photoFrame.view))

                            arSceneView.onRenderFinished()

                            // Removing the listener here stops further hit tests, so one `create`
                            // call makes one anchor.
                            arFragment.arSceneView.scene.removeOnUpdateListener(this)
                        }
                }
            }
            arSceneView.scene.addOnUpdateListener(listener)
        }

        return compositeDisposable
    }

    /**
     * Before the fragment has a view this falls back to the top-left corner; a 1080x1920 view
     * gives (540, 960).
     */
    private fun getScreenCenter(): Point =
        if (arFragment.view == null) Point(0, 0)
        else Point(arFragment.view!!.width / 2, arFragment.view!!.height / 2)

    /**
     * Hides the plane overlay and turns off plane finding through a new session config; with no
     * session only the overlay is hidden.
     */
    private fun ArSceneView.onRenderFinished() {
        planeRenderer.isVisible = false
        // A change to the session's config takes effect once the session is configured with it.
        this.session
            ?.let { session -> session.configure(session.config.setPlaneFindingMode(Config.PlaneFindingMode.DISABLED)) }
    }

    private fun tryToPlaceScene(
        screenPoint: Point,
        frame: Frame?
    ): Anchor? {
        if (frame != null && frame.camera.trackingState == TrackingState.TRACKING) {
            val hitResult = frame.hitTest(screenPoint.x.toFloat(), screenPoint.y.toFloat())

            for (hit in hitResult) {

                val trackable = hit.trackable
                // The first hit that falls inside a plane's detected polygon wins, not a point on
                // the plane's unbounded extension.
                if ((trackable is Plane && trackable.isPoseInPolygon(hit.hitPose))) {
                    return hit.createAnchor()
                }
            }
        }
        return null
    }

    private fun ArSceneView.calculateSceneAngleAndRender(
        anchor: Anchor,
        renderables: SceneRenderable,
    ) {
        // The anchor node joins the scene now; its children are added only when the compass is
        // ready.
        val anchorNode = AnchorNode(anchor)
        anchorNode.setParent(scene)

        // Sampling runs in the fragment view's lifecycle scope, so it is cancelled with that view.
        CompassListener(
            context = context,
            coroutineScope = arFragment.viewLifecycleOwner.lifecycleScope
        ).loadCompassAngle(onCompassReady = {
            renderScene(
                compassAngle = it.toFloat(),
                anchorNode = anchorNode,
                renderables = renderables
            )
        })
    }

    private fun renderScene(compassAngle: Float, anchorNode: AnchorNode, renderables: SceneRenderable) {
        val oldPhotoLatLng = LatLngAlt.create(
            oldPhoto.latitude,
            oldPhoto.longitude
        )
        val oldPhotoPosition = LatLngAlt.create(
            oldPhoto.photoPosition.latitude,
            oldPhoto.photoPosition.longitude
        )
        // The bearing from the photo's location to its `photoPosition` is taken from 360 and then
        // compared with the compass heading in degrees.
        val angleBetweenNorthAndPoint = 360.0 - oldPhotoLatLng.angleToCoordinate(oldPhotoPosition)

        // Both branches give bearing minus heading: bearing 90 with heading 30 gives 60, and
        // heading 120 gives -30.
        val rotation =
            if (compassAngle < angleBetweenNorthAndPoint) {
                angleBetweenNorthAndPoint - compassAngle
            } else {
                -(compassAngle - angleBetweenNorthAndPoint)
            }

        with(Creator()) {
            val photoNode = createPhotoFrame(renderables.photoFrame)
            val userCircleNode = createUserCircle(renderables.userCircle)

            Node().apply {
                addChild(photoNode)
                // Turns the photo around the vertical axis; the gesture listener is handed the
                // same starting angle.
                localRotation =
                    Quaternion.axisAngle(Vector3(0f, 1f, 0f), -rotation.toFloat())

                PhotoGestureListener(context, view, -rotation.toFloat())
                    .addGestures(
                        mainNode = this,
                        photoFrame = photoNode,
                        phoneRotation = { phoneRotation.toDouble() }
                    )
            }.also { photoRotationNode ->
                anchorNode.addChild(userCircleNode)
                // The user circle hangs directly on the anchor, so only the photo follows the
                // rotation.
                anchorNode.addChild(photoRotationNode)
            }
        }
    }
}
