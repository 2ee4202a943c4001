/*
 * Stand-in for Sceneform 1.x's ArSceneView (com.google.ar.sceneform:core), which no registry serves.
 * A SceneView that runs an ARCore session: on each frame while resumed it takes a Frame of what the
 * device tracks. This host has no AR camera, so nothing is tracked until the host driver reports a
 * plane with reportTrackedPlane; from then on the camera tracks and hit tests can land on the plane.
 */
package com.google.ar.sceneform

import android.content.Context
import android.util.AttributeSet
import com.google.ar.core.Camera
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.PlaneRenderer
import kotlin.math.tan

class ArSceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SceneView(context, attrs) {

    /** Draws nothing here; it keeps whether the planes would be shown. */
    val planeRenderer = PlaneRenderer()

    /** Made when the view is first resumed. */
    var session: Session? = null
        private set

    /** The latest frame; null until the session has run a frame. */
    var arFrame: Frame? = null
        private set

    private val trackedPlanes = mutableListOf<Plane>()
    private var cameraPose = Pose(Vector3(), Quaternion())

    /**
     * Host driver entry: the device now tracks a horizontal plane (a floor or table), [size] metres
     * square, [heightBelowCamera] metres below the camera, centred where the camera's line of sight
     * meets it; the camera, at the world origin, looks [pitchDownDegrees] below the horizon (kept
     * between 1° and 90°). Its centre is then what the middle of the screen shows. Frames from the
     * next one on track the camera and this plane.
     */
    fun reportTrackedPlane(
        heightBelowCamera: Float = 1.4f,
        pitchDownDegrees: Float = 45f,
        size: Float = 4f
    ): Plane {
        val pitch = pitchDownDegrees.coerceIn(1f, 90f)
        cameraPose = Pose(Vector3(), Quaternion.axisAngle(Vector3(1f, 0f, 0f), -pitch))
        val ahead = heightBelowCamera / tan(Math.toRadians(pitch.toDouble())).toFloat()
        val plane = Plane(Pose(Vector3(0f, -heightBelowCamera, -ahead), Quaternion()), size, size)
        trackedPlanes.add(plane)
        return plane
    }

    override fun onResumed() {
        if (session == null) session = Session()
    }

    override fun onBeginFrame(frameTimeNanos: Long) {
        val session = session ?: return
        val tracking = trackedPlanes.isNotEmpty()
        arFrame = Frame(
            camera = Camera(if (tracking) TrackingState.TRACKING else TrackingState.PAUSED, cameraPose),
            planes = trackedPlanes.toList(),
            planesUpdated = tracking && session.config.planeFindingMode != Config.PlaneFindingMode.DISABLED,
            viewWidth = width,
            viewHeight = height
        )
    }
}
