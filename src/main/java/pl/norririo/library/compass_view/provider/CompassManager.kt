/*
 * Turns compass sensor callbacks into flows and combines them with the device location to give the
 * bearing to a target point, measured from north. CompassProvider reports north angles and sensor
 * accuracy through two callbacks, and each callback forwards its value into a broadcast channel in
 * the given scope. The observe functions emit a default value first and then the channel's items.
 * register and unregister pass straight through to the provider.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import pl.norririo.library.compass_view.angleFromCoordinate

class CompassManager(
    private val context: Context,
    internal val coroutineScope: CoroutineScope,
    internal val locationRequest: LocationRequest,
    internal val permissions: SuspendPermissions?
) {

    /**
     * Each collector gets its own subscription to this channel, so values sent before a collector
     * starts are not seen by it.
     */
    private var northAngleChannel: BroadcastChannel<Float> = BroadcastChannel(Channel.BUFFERED)
    private var sensorAccuracyChannel: BroadcastChannel<SensorAccuracy> = BroadcastChannel(Channel.BUFFERED)

    private val compassProvider = CompassProvider(context, ::onNewNorthAngle, ::onNewSensor)

    private fun onNewNorthAngle(angle: Float) {
        // send can suspend, so it runs in a launched coroutine and the non-suspending callback
        // returns at once.
        coroutineScope.launch {
            northAngleChannel.send(angle)
        }
    }

    fun onNewSensor(sensorAccuracy: SensorAccuracy) {
        coroutineScope.launch {
            sensorAccuracyChannel.send(sensorAccuracy)
        }
    }

    fun observeNorth(): Flow<Float> = flow {
        // This initial 0 lets combine in observeLocationAngle emit as soon as the first location
        // arrives, before any sensor reading.
        emit(0f)
        emitAll(northAngleChannel.asFlow())
    }

    /**
     * Adding 360 keeps the result non-negative: northAngle 10 and bearing 350 give
     * (10+360-350)%360 = 20.
     */
    fun observeLocationAngle(
        lat: Double,
        lng: Double
    ): Flow<Float> = observeLocation().filterIsInstance<LocationState.Success>().combine(observeNorth()) { location, northAngle ->
        val angle = angleFromCoordinate(
            latitudeStart = location.location.latitude,
            longitudeStart = location.location.longitude,
            latitudeEnd = lat,
            longitudeEnd = lng
        )
        ((northAngle + 360.0 - angle) % 360.0).toFloat()
    }

    private fun observeLocation(): Flow<LocationState> = channelFlow {
        // Observed in the flow's own scope, so it stops when the collector does.
        observeLocation(this, locationRequest, permissions) {
            // The callback cannot suspend, so each send is launched in the channelFlow scope.
            launch { send(it) }
        }
        // This keeps the channelFlow open until the collector cancels it.
        awaitClose {}
    }

    fun observeSensorAccuracy(): Flow<SensorAccuracy> = flow {
        // MEDIUM is the starting value until the provider reports an accuracy.
        emit(SensorAccuracy.MEDIUM)
        emitAll(sensorAccuracyChannel.asFlow())
    }

    /**
     * @param samplingPeriod Sampling period passed to the compass provider. Defaults to 0.
     */
    fun register(samplingPeriod: Int = 0) {
        compassProvider.register(samplingPeriod)
    }

    fun unregister() {
        compassProvider.unregister()
    }
}
