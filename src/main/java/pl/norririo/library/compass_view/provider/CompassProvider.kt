/*
 * Turns rotation-vector sensor readings into a whole-degree azimuth from 0 to 359 and reports it,
 * along with accuracy changes, through two callbacks. Readings arrive only between register and
 * unregister. The SensorManager and the sensor are looked up lazily on first use.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class CompassProvider(
    private val context: Context,
    private val compassListener: (angle: Float) -> Unit,
    private val accuracyListener: (SensorAccuracy) -> Unit
) : SensorEventListener {

    private val sensorManager: SensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    private val sensor by lazy { sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) }

    /**
     * Starting at MEDIUM means a first reading at medium accuracy sends nothing to
     * accuracyListener.
     */
    private var lastAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM

    fun register(samplingPeriod: Int) {
        sensorManager.registerListener(this, sensor, samplingPeriod)
    }

    fun unregister() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val orientation = FloatArray(3)
        val rotationMatrix = FloatArray(9)

        event?.values?.let {

            if (event.accuracy != lastAccuracy) {
                when (event.accuracy) {
                    SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> {
                        accuracyListener(SensorAccuracy.MEDIUM)
                    }
                    SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> {
                        accuracyListener(SensorAccuracy.HIGH)
                    }
                    else -> {
                        // Any status other than MEDIUM or HIGH, including unreliable, is reported
                        // as LOW.
                        accuracyListener(SensorAccuracy.LOW)
                    }
                }
                lastAccuracy = event.accuracy
            }

            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
            SensorManager.getOrientation(rotationMatrix, orientation)

            // The azimuth from getOrientation is in radians from -pi to pi. Adding 360 and taking
            // the remainder wraps it into range: -0.5 rad is about -28.65°, which becomes 331.35
            // and truncates to 331.
            val angle = (Math.toDegrees(orientation[0].toDouble()) + 360).toInt() % 360

            compassListener(angle.toFloat())
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing
    }
}
