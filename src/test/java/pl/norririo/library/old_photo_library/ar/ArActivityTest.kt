/*
 * Runs ArActivity under Robolectric with a rotation-vector sensor added, and checks where the old
 * photo is placed in the AR scene. The photo's two positions lie on one parallel, so it faces east
 * from the user. The test first sees the hint to find a surface and reports a tracked plane. It
 * then feeds sixty flat-phone readings that alternate between 355° and 5°. Averaged as plain
 * numbers these would give 180°, but averaged across north they give 0°. Only the second reading
 * puts the photoFrame node 20 m east of the userCircle anchor and 10 m below it.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.NodeParent
import com.google.ar.sceneform.ux.ArFragment
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.photo_utils_library.Photo

@RunWith(RobolectricTestRunner::class)
class ArActivityTest {

    /**
     * Polls up to 300 times, sleeping 5 ms and advancing the main looper 16 ms each round. It
     * returns early once the condition holds but never fails by itself, so the assertions after it
     * check the outcome.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /**
     * Searches the scene graph depth first by node name, checking direct children before
     * descending into each child in turn.
     */
    private fun NodeParent.find(name: String): Node? =
        children.firstOrNull { it.name == name } ?: children.mapNotNull { it.find(name) }.firstOrNull()

    @Test
    fun thePhotoStandsAtItsBearingOnceAPlaneIsTrackedAndTheCompassAveragedAcrossNorth() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sensorManager = host.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        // Adding the sensor lets the activity find a rotation-vector sensor and register with it.
        shadowOf(sensorManager).addSensor(rotationVector)
        // the photo was taken looking due east from where the user stands
        val oldPhoto = OldPhoto(
            1, "Cerkiew", LatLng(49.1, 22.7), LatLng(49.1, 22.701), Photo.Resource(R.drawable.photo_marker)
        )

        ArActivity.startActivity(host, oldPhoto)
        // Starts ArActivity from the intent that startActivity recorded, so the photo passed above
        // reaches the activity through that intent.
        val activity = Robolectric.buildActivity(ArActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val sceneView = (activity.supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment).arSceneView
        assertEquals(activity.getString(R.string.find_a_flat_surface), activity.findViewById<TextView>(R.id.info_text).text)

        // the device finds the floor, then the phone, held flat, reads a heading around north: 355° and 5° in turn
        sceneView.reportTrackedPlane()
        val infoText = activity.findViewById<TextView>(R.id.info_text)
        idleUntil { infoText.text == activity.getString(R.string.msg_reach_point_and_see_photo) }
        assertEquals(activity.getString(R.string.msg_reach_point_and_see_photo), infoText.text)
        repeat(60) {
            // Half of the negated heading in radians. With x and y zero, the values (0, 0, sin,
            // cos) describe a rotation about the vertical axis alone, as for a phone lying flat.
            val half = Math.toRadians(if (it % 2 == 0) -355.0 else -5.0) / 2
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotationVector).setTimestamp(it.toLong())
                    .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                    .setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat())).build()
            )
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Waits for the photo node, which is added to the scene only after the readings have been
        // handled.
        idleUntil { sceneView.scene.find("photoFrame") != null }

        // with -Z facing north and +X east, the photo stands 20 m east of the anchor, 10 m lower
        val anchor = sceneView.scene.find("userCircle")!!.worldPosition
        val photo = sceneView.scene.find("photoFrame")!!.worldPosition
        assertEquals(20f, photo.x - anchor.x, 0.5f)
        assertEquals(-10f, photo.y - anchor.y, 0.01f)
        assertEquals(0f, photo.z - anchor.z, 0.5f)
    }
}
