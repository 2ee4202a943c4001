/*
 * Runs as a started service. Each onStartCommand may change the mode, and the first one opens a
 * single location subscription that lasts until onDestroy cancels the scope. Every location fix
 * starts an IO lookup for the trip stored in AudioGuidePreferences. At most one place per fix is
 * reported, through a new ActiveTripManager whose onAudioPlaceReached passes it to the listeners
 * registered on the shared AudioguideManager.
 */
package pl.norririo.library.audio_manager_library.service

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.IBinder
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace

/**
 * Follows the device's location and hands the active trip's manager each place whose radius the
 * user enters: in WITH_ORDER mode only the current place (the first one when none is stored), in
 * WITHOUT_ORDER mode any place not visited yet.
 */
class AudioGuideLocationService : Service() {

    private val audioGuideManager: AudioguideManager by inject()
    private val scope = MainScope()
    private var locationJob: Job? = null
    /**
     * The mode is kept across start commands; an intent without the extra leaves it as it was.
     */
    private var mode = AudioguideMode.WITH_ORDER

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // valueOf throws for a string that names no AudioguideMode.
        mode = intent?.getStringExtra(EXTRA_MODE)?.let { AudioguideMode.valueOf(it) } ?: mode
        // This guard keeps repeated startService calls from opening a second location
        // subscription.
        if (locationJob == null) {
            val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(2000L)
                .setFastestInterval(1000L)
            locationJob = observeLocation(scope, request, CoroutinePermissions.instance) { state ->
                if (state is LocationState.Success) onLocation(state.location)
            }
        }
        // START_STICKY has the system recreate the service after it is killed. The new instance
        // may get a null intent, so its mode stays WITH_ORDER.
        return START_STICKY
    }

    private fun onLocation(location: Location) {
        // Read on each fix, so a change of active trip applies from the next location on.
        val tripId = AudioGuidePreferences.activeTripId
        scope.launch(DispatcherProvider.IO) {
            val places = audioGuideManager.audioTripRepository.getAudioPlaces(tripId)
            val visited = audioGuideManager.visitedPlacesRepository.getVisitedPlaces(tripId).map { it.itemId }
            val candidates = when (mode) {
                // Example: with no current place stored and places at positions 1, 2 and 3, only
                // the place at position 1 is checked.
                AudioguideMode.WITH_ORDER -> {
                    val currentId = audioGuideManager.currentPlacesRepository.getCurrentPlace(tripId)?.itemId
                        ?: places.firstOrNull()?.itemId
                    places.filter { it.itemId == currentId }
                }
                AudioguideMode.WITHOUT_ORDER -> places
            }
            // A visited place, or one without coordinates, is never reported. Only the first match
            // in position order is reported.
            candidates.firstOrNull { it.itemId !in visited && isInRange(location, it) }?.let {
                audioGuideManager.ActiveTripManager(tripId).onAudioPlaceReached(it)
            }
        }
    }

    private fun isInRange(location: Location, place: AudioPlace): Boolean {
        val placeLocation = Location("audio_place").apply {
            latitude = place.latitude ?: return false
            longitude = place.longitude ?: return false
        }
        return location.distanceTo(placeLocation) <= place.locationRadius
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MODE = "audioguide_mode"

        fun startService(activity: Activity, mode: AudioguideMode) {
            activity.startService(
                Intent(activity, AudioGuideLocationService::class.java).putExtra(EXTRA_MODE, mode.name)
            )
        }

        fun stopService(activity: Activity) {
            activity.stopService(Intent(activity, AudioGuideLocationService::class.java))
        }
    }
}
