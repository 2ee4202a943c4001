/*
 * Every handler decides by userLocationState, the latest state written by setButtonState.
 * Locations reach onLocationState and headings reach onNewBearing. Both cache their value and post
 * camera effects into effectData as one-shot events. At most one location job and one bearing job
 * are active at a time. The location job keeps running after the button returns to IDLE, so the
 * cached position stays fresh. The bearing job is cancelled whenever the map stops turning.
 */
package pl.norririo.library.mapButtonsLibrary.userLocation

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.session.appContextProvider
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

/**
 * The user-location button of a map. A click from IDLE asks for the permission and shows the
 * user's position, the next one turns the map with the device's heading, the next one goes back to
 * plain following and resets the camera. While following, each new location (and, when turning,
 * each new heading) becomes a camera effect.
 */
class UserLocationViewModel(
    private val permissions: SuspendPermissions,
    private val followRotationController: FollowRotationController,
    private val locationRequest: LocationRequest
) : BaseCoroutineViewModel() {

    /**
     * Starts as IDLE with rotation 0, from the defaults of UserLocationViewState.
     */
    private val mutableStateData = MutableLiveData(UserLocationViewState())
    val stateData: LiveData<UserLocationViewState> = mutableStateData

    private val mutableEffectData = MutableLiveData<LifecycledObject<UserLocationViewEffect>>()
    val effectData: LiveData<LifecycledObject<UserLocationViewEffect>> = mutableEffectData

    /**
     * Treated as IDLE if the live data holds no value.
     */
    val userLocationState: UserLocationButtonState
        get() = mutableStateData.value?.buttonStateUser ?: UserLocationButtonState.IDLE

    /**
     * The last known position. It is null until the first location arrives and is kept across
     * state changes.
     */
    private var position: LatLngAlt? = null
    /**
     * The latest heading in degrees. It is cleared when the map leaves the turning states, so a
     * new turning session starts from 0.
     */
    private var bearing: Double? = null
    /**
     * Set when the user asked to see their position before one was known. The next position then
     * shows it instead of giving a follow effect.
     */
    private var showOnNextPosition = false

    private var locationJob: Job? = null
    private var bearingJob: Job? = null

    /**
     * Listens to the location at once when the user has already allowed it, so that the first
     * click can show the position without waiting; asks for nothing.
     */
    fun start() {
        // Only checks the permission, without asking; either of the two permissions is enough.
        val context = appContextProvider()
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        // Without the permission, listening starts only once a click reaches a non-IDLE state.
        if (granted) listenToLocation()
    }

    fun onUserLocationButtonClicked() {
        when (userLocationState) {
            UserLocationButtonState.IDLE -> launch {
                // If the permission is denied, the button stays IDLE and one NoPermission effect
                // is posted.
                if (!permissions.requestLocation()) {
                    mutableEffectData.postEvent(UserLocationViewEffect.NoPermission)
                    return@launch
                }
                // Moving to FOLLOW also starts listening to the location, if that is not running
                // yet.
                setButtonState(UserLocationButtonState.FOLLOW)
                val lastPosition = position
                // A position cached since start() is shown at once; otherwise showing waits for
                // the next location.
                if (lastPosition != null)
                    mutableEffectData.postEvent(UserLocationViewEffect.ShowUserPosition(lastPosition))
                else
                    showOnNextPosition = true
            }
            UserLocationButtonState.FOLLOW -> setButtonState(UserLocationButtonState.FOLLOW_ROTATION)
            // Clicks never set FOLLOW_NAVIGATION; it comes only from a direct setButtonState call.
            // Both turning states go back to FOLLOW, which stops the heading.
            UserLocationButtonState.FOLLOW_ROTATION,
            UserLocationButtonState.FOLLOW_NAVIGATION -> {
                setButtonState(UserLocationButtonState.FOLLOW)
                mutableEffectData.postEvent(UserLocationViewEffect.ResetCamera)
            }
        }
    }

    fun setButtonState(state: UserLocationButtonState) {
        val turning = state == UserLocationButtonState.FOLLOW_ROTATION || state == UserLocationButtonState.FOLLOW_NAVIGATION
        // The check `!= true` covers both a missing job and a finished one, so a second collector
        // is never started next to a live one.
        if (turning && bearingJob?.isActive != true) bearingJob = launch {
            followRotationController.observeBearing().collect { onNewBearing(it.toDouble()) }
        }
        if (!turning) {
            bearingJob?.cancel()
            bearing = null
        }
        // IDLE does not stop the location job; it only stops the effects.
        if (state != UserLocationButtonState.IDLE) listenToLocation()
        // The arrow counter-turns the map: a heading of 90 gives rotation -90. With no heading
        // yet, the rotation is 0.
        mutableStateData.changeValue(UserLocationViewState(state, if (turning) -(bearing ?: 0.0).toFloat() else 0f))
    }

    fun onUserMovedMap() {
        // Skipped when already IDLE, so a drag does not emit the same state again.
        if (userLocationState != UserLocationButtonState.IDLE) setButtonState(UserLocationButtonState.IDLE)
    }

    private fun listenToLocation() {
        // Guards against duplicate listeners, since start and every non-IDLE setButtonState call
        // come here.
        if (locationJob?.isActive == true) return
        locationJob = observeLocation(locationRequest, permissions, ::onLocationState)
    }

    private fun onLocationState(state: LocationState) {
        // Positions are cached in any state, but the other outcomes matter only while following.
        val following = userLocationState != UserLocationButtonState.IDLE
        when (state) {
            is LocationState.Success -> state.toLatLngAlt()?.let(::onNewPosition)
            LocationState.NoLocation -> if (following) mutableEffectData.postEvent(UserLocationViewEffect.NoLocationFound)
            // Location turned off or permission revoked drops the button to IDLE and tells why.
            // NoLocation keeps following.
            LocationState.LocationDisabled -> if (following) stopFollowing(UserLocationViewEffect.LocationDisabled)
            LocationState.NoPermission -> if (following) stopFollowing(UserLocationViewEffect.NoPermission)
        }
    }

    private fun stopFollowing(effect: UserLocationViewEffect) {
        // The state becomes IDLE before the effect is posted.
        setButtonState(UserLocationButtonState.IDLE)
        mutableEffectData.postEvent(effect)
    }

    private fun onNewPosition(newPosition: LatLngAlt) {
        position = newPosition
        // A pending show takes priority over the follow effect for this one position.
        if (showOnNextPosition && userLocationState != UserLocationButtonState.IDLE) {
            showOnNextPosition = false
            mutableEffectData.postEvent(UserLocationViewEffect.ShowUserPosition(newPosition))
            return
        }
        when (userLocationState) {
            UserLocationButtonState.IDLE -> {}
            UserLocationButtonState.FOLLOW -> mutableEffectData.postEvent(UserLocationViewEffect.MoveToPoint(newPosition))
            // The heading is 0 until the first one arrives.
            UserLocationButtonState.FOLLOW_ROTATION ->
                mutableEffectData.postEvent(UserLocationViewEffect.SetNewBearing(bearing ?: 0.0, newPosition))
            UserLocationButtonState.FOLLOW_NAVIGATION ->
                mutableEffectData.postEvent(UserLocationViewEffect.SetNewNavigationBearing(bearing ?: 0.0, newPosition))
        }
    }

    private fun onNewBearing(newBearing: Double) {
        bearing = newBearing
        when (userLocationState) {
            UserLocationButtonState.FOLLOW_ROTATION ->
                mutableEffectData.postEvent(UserLocationViewEffect.SetNewBearing(newBearing, position))
            // The navigation effect needs a position, so headings are skipped until one is known.
            // The rotation effect may carry a null position.
            UserLocationButtonState.FOLLOW_NAVIGATION ->
                position?.let { mutableEffectData.postEvent(UserLocationViewEffect.SetNewNavigationBearing(newBearing, it)) }
            else -> return
        }
        // Only turning states reach this line: a heading of 45 gives rotation -45.
        mutableStateData.changeValue(UserLocationViewState(userLocationState, -newBearing.toFloat()))
    }
}
