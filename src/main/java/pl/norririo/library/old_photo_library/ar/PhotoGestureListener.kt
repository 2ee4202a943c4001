/*
 * Turns one-finger scrolls on the touch_view child into rotation of the main node, and pinches
 * into uniform scaling of the photo frame. The scroll offsets and the scale are kept as totals
 * across gestures, starting from the constructor value and Creator.photoDefaultScale. The phone's
 * roll angle from phoneRotation decides how each total is split between the Y and X rotation axes.
 * addGestures must be called on a view that contains touch_view.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import pl.norririo.library.beacon_audio_manager_library.R
import kotlin.math.cos
import kotlin.math.sin

class PhotoGestureListener(
    private val context: Context,
    private val view: View,
    initPhotoMovementY: Float
) {

    private var photoMovementY = initPhotoMovementY
    private var photoMovementX = 0F
    private var scale = Creator.photoDefaultScale

    fun addGestures(mainNode: Node, photoFrame: Node, phoneRotation: () -> Double) {
        val scrollListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // The offsets add up and are never reset; with Sceneform's degree angles, a
                // 40-pixel vertical scroll adds 2 degrees to photoMovementY.
                photoMovementY += distanceY / 20F
                photoMovementX += distanceX / 22F

                // For a roll of 0, cos is 1 and sin is 0, so only q1 (Y axis by photoMovementY)
                // and q4 (X axis by photoMovementX) rotate; at π/2 the axes swap.
                val movementX = cos(phoneRotation())
                val movementY = sin(phoneRotation())

                val q1 = Quaternion.axisAngle(Vector3(0f, 1f, 0f), photoMovementY * movementX.toFloat())
                val q2 = Quaternion.axisAngle(Vector3(1f, 0f, 0f), photoMovementY * movementY.toFloat())
                val q3 = Quaternion.axisAngle(Vector3(0f, 1f, 0f), -photoMovementX * movementY.toFloat())
                val q4 = Quaternion.axisAngle(Vector3(1f, 0f, 0f), photoMovementX * movementX.toFloat())

                // The product is assigned as the absolute local rotation, rebuilt from the totals
                // on each scroll rather than added to the previous rotation.
                val finalQuaternion = Quaternion.multiply(Quaternion.multiply(q1, q2), Quaternion.multiply(q3, q4))
                mainNode.localRotation = finalQuaternion
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

        val scaleGesture = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector?): Boolean {

                detector?.let {
                    val scaleFactor = it.scaleFactor
                    scale *= scaleFactor
                    // Scale factors multiply: two pinch steps of 1.1 from a scale of 1 give 1.21,
                    // set as world scale on all three axes.
                    photoFrame.worldScale = Vector3(scale, scale, scale)
                }
                // Returning true marks the event as handled, so the next scaleFactor is measured
                // from this event instead of piling up.
                return true
            }
        }

        val gestureDetector = GestureDetectorCompat(context, scrollListener)
        val scaleDetector = ScaleGestureDetector(context, scaleGesture)

        val touchView = view.findViewById<View>(R.id.touch_view)
        // Both detectors see every event, and returning true consumes it so the view keeps getting
        // the rest of the gesture.
        touchView.setOnTouchListener { _, motionEvent ->
            gestureDetector.onTouchEvent(motionEvent)
            scaleDetector.onTouchEvent(motionEvent)
            true
        }
    }

}
