/*
 * Reads the heading through CompassManager, built fresh for each collection of the flow. It is
 * registered before its north stream is forwarded, and unregistered when the collector stops.
 */
package pl.norririo.library.mapButtonsLibrary.userLocation

import com.github.alvezo.coroutineLocation.session.appContextProvider
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import pl.norririo.library.compass_view.provider.CompassManager

/**
 * The heading from the device's rotation sensor, through the compass library; the sensor is
 * registered only while the heading is collected.
 */
class SensorFollowRotationController(
    private val permissions: SuspendPermissions,
    private val locationRequest: LocationRequest
) : FollowRotationController {

    override fun observeBearing(): Flow<Float> = channelFlow {
        // The manager gets the channel flow's scope, so its work ends with the collection.
        val compassManager = CompassManager(appContextProvider(), this, locationRequest, permissions)
        compassManager.register()
        // Forwarding runs in a child coroutine, so the code below can suspend in awaitClose while
        // headings keep flowing.
        launch { compassManager.observeNorth().collect { send(it) } }
        // Keeps the flow open until the collector cancels, then unregisters the sensor.
        awaitClose { compassManager.unregister() }
    }
}
