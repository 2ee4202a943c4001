/*
 * Reports the phone's roll angle in radians, from -π to π, to a callback for each rotation-vector
 * event. It listens only between the lifecycle's resume and pause. Each event becomes a 4×4
 * rotation matrix, its axes are remapped for a phone held upright, and the roll is read from the
 * resulting orientation.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class RotationSensorListener(
    context: Context,
    lifecycle: Lifecycle,
    private val onNewRotation: (Float) -> Unit
) :
    SensorEventListener {

    private var sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    init {
        // Tying registration to resume and pause stops sensor updates while the lifecycle is
        // paused.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(
                Lifecycle.Event.ON_PAUSE
            )
            fun onPause() {
                sensorManager.unregisterListener(this@RotationSensorListener)
            }

            @OnLifecycleEvent(
                Lifecycle.Event.ON_RESUME
            )
            fun onResume() {
                // With no rotation-vector sensor, no events arrive.
                sensorManager.registerListener(
                    this@RotationSensorListener,
                    sensorManager.getDefaultSensor(
                        Sensor.TYPE_ROTATION_VECTOR
                    ),
                    SensorManager.SENSOR_DELAY_FASTEST
                )
            }
        })
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        // A 16-element array makes getRotationMatrixFromVector fill a 4×4 matrix, which
        // remapCoordinateSystem accepts.
        val temp = FloatArray(16)

        SensorManager.getRotationMatrixFromVector(
            temp,
            event.values
        )

        val out = FloatArray(16)
        // Remapping device X to X and device Y to world Z measures orientation as if the screen
        // faces the user upright rather than lying flat.
        SensorManager.remapCoordinateSystem(
            temp,
            SensorManager.AXIS_X,
            SensorManager.AXIS_Z,
            out
        )

        val orientation = FloatArray(3)
        SensorManager.getOrientation(
            out,
            orientation
        )
        // getOrientation fills azimuth, pitch and roll; index 2 is the roll.
        val rotation = orientation[2]
        onNewRotation.invoke(rotation)

    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
