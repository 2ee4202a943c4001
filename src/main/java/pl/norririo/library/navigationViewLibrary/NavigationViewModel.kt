/*
 * Turns location fixes, fed through a Navigation object, into view results, and keeps the LiveData
 * a navigation screen watches. start cancels any running observation and launches observeLocation.
 * Each LocationState is mapped to a NavigationViewResult and posted to mutableResultData. In init,
 * scanMap is wired with mapResultToState to fold those results into viewStateData, starting from a
 * default NavigationViewState. Sound, panel, camera, text-to-speech and one-shot status events
 * live in separate LiveData, and the sound flag decides whether speech effects are posted at all.
 */
package pl.norririo.library.navigationViewLibrary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.location.LocationRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationEngine.command.ClosestCommand
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.state.NavigationResult
import pl.norririo.library.navigationViewLibrary.viewData.CameraState
import pl.norririo.library.navigationViewLibrary.viewData.NavigationStatusViewEffect
import pl.norririo.library.navigationViewLibrary.viewData.NavigationViewResult
import pl.norririo.library.navigationViewLibrary.viewData.NavigationViewState
import pl.norririo.library.navigationViewLibrary.viewData.TextToSpeechViewEffect
import pl.norririo.library.navigationViewLibrary.viewData.TextToSpeechViewEffectResult
import pl.norririo.library.units.duration.toKotlinDuration

/**
 * The permission helper is only handed to observeLocation, which uses it when it starts receiving
 * location updates.
 */
class NavigationViewModel(private val permission: SuspendPermissions) :
    BaseCoroutineViewModel() {

    private val mutableTextToSpeechLiveData: MutableLiveData<TextToSpeechViewEffect> = MutableLiveData()
    /**
     * Each public property casts its private mutable LiveData, so callers read the same object but
     * only this class writes to it.
     */
    val textToSpeechLiveData get() = mutableTextToSpeechLiveData as LiveData<TextToSpeechViewEffect>

    private val mutableSoundEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val soundEnabledLiveData get() = mutableSoundEnabledLiveData as LiveData<Boolean>

    private val mutablePanelStateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val panelStateLiveData get() = mutablePanelStateLiveData as LiveData<Boolean>

    private val mutableCameraStateLiveData: MutableLiveData<CameraState> = MutableLiveData()
    val cameraStateLiveData get() = mutableCameraStateLiveData as LiveData<CameraState>

    /**
     * Target of the scanMap wiring in init; its value is the latest folded view state.
     */
    private val mutableViewStateData: MediatorLiveData<NavigationViewState> = MediatorLiveData()
    val viewStateData get() = mutableViewStateData as LiveData<NavigationViewState>

    private val mutableNavigationStateEvent: MutableLiveData<LifecycledObject<NavigationStatusViewEffect>> = MutableLiveData()
    val navigationStateEvent get() = mutableNavigationStateEvent as LiveData<LifecycledObject<NavigationStatusViewEffect>>

    /**
     * Handle of the current location observation, kept so a restart, a finished route or stop can
     * cancel it.
     */
    private var navigationJob: Job? = null

    /**
     * Every navigation and type-change result passes through this source before it becomes view
     * state.
     */
    private var mutableResultData: MutableLiveData<NavigationViewResult> =
        MutableLiveData()

    init {
        scanMap(
            mutableViewStateData,
            NavigationViewState(),
            mutableResultData,
            ::mapResultToState
        )
    }

    /**
     * Delegates to the result's toViewState, which gets the previous state so it can keep fields
     * the result does not set.
     */
    private fun mapResultToState(currentUiState: NavigationViewState, navigationData: NavigationViewResult): NavigationViewState =
        navigationData.toViewState(currentUiState)

    fun start(navigation: Navigation, navigationType: NavigationType? = null) {
        launch {
            // Cancels the previous observation first so two location streams never post results at
            // once.
            navigationJob?.cancel()
            // The view shows the no-location state until the first fix arrives.
            mutableResultData.postValue(NavigationViewResult.NoLocation)
            mutableNavigationStateEvent.postEvent(NavigationStatusViewEffect.NavigationStarted)

            // Defaults are set only when no value exists, so a toggle from an earlier run survives
            // a restart; postValue is asynchronous, so the value stays null until the main thread
            // applies it.
            if (mutableSoundEnabledLiveData.value == null) {
                mutableSoundEnabledLiveData.postValue(true)
            }
            if (mutablePanelStateLiveData.value == null) {
                mutablePanelStateLiveData.postValue(true)
            }

            // Requests high-accuracy updates every 2000 ms, and accepts them as often as every
            // 1000 ms; the returned job is stored for later cancellation.
            navigationJob = this.observeLocation(
                LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(2000)
                    .setFastestInterval(1000),
                permission = permission
            ) {
                // Posting keeps only the newest pending value, so if several fixes arrive before
                // the main thread runs, only the last result reaches the view state.
                mutableResultData.postValue(
                    when (it) {
                        is LocationState.Success -> {

                            val message = navigation.updateLocation(
                                LatLngAlt.create(it.location.latitude, it.location.longitude)
                            )

                            when (message.result) {
                                // The job is cancelled from inside its own callback, so no fix
                                // after arrival changes the state again.
                                NavigationResult.Finished -> {
                                    generateFinishSoundEvent()
                                    navigationJob?.cancel()
                                    NavigationViewResult.Finished
                                }
                                is NavigationResult.Navigating -> {

                                    // Speech is triggered only for important commands; unlike the
                                    // finish and out-of-route effects, nothing checks whether the
                                    // same command was already spoken.
                                    if (message.commandsAheadOfUser.closestCommand?.isImportant == true) {
                                        generateSoundEvent(message.commandsAheadOfUser.closestCommand!!)
                                    }

                                    val data = message.commandsAheadOfUser
                                    // Reported speed of this fix, from m/s to km/h.
                                    val speed = it.location.speed.toDouble() * 3.6
                                    // Smart cast makes this a Navigating result, giving access to
                                    // durations and the remaining distance.
                                    val navigationResult = message.result

                                    // Durations for foot, bike and car are all computed on every
                                    // fix; type stays null when start was called without one.
                                    NavigationViewResult.Navigating(
                                        timeToFinishWalk = navigationResult.getDurationToEnd(NavigationType.FOOT).toKotlinDuration(),
                                        timeToFinishBike = navigationResult.getDurationToEnd(NavigationType.BIKE).toKotlinDuration(),
                                        timeToFinishCar = navigationResult.getDurationToEnd(NavigationType.CAR).toKotlinDuration(),
                                        distanceToFinish = navigationResult.wholeDistanceToFinish,
                                        closestCommand = data.closestCommand,
                                        nextCommands = data.nextPois,
                                        currentSpeedKmH = speed,
                                        type = navigationType
                                    )
                                }
                                // Observation keeps running while off route, so a later fix back
                                // on the route resumes Navigating.
                                NavigationResult.OutOfRoute -> {
                                    generateOutOfRouteSoundEvent()
                                    NavigationViewResult.OutOfRoute
                                }
                            }
                        }
                        // Non-success location states map one-to-one to view results with no
                        // navigation update.
                        LocationState.NoPermission -> NavigationViewResult.NoPermission
                        LocationState.LocationDisabled -> NavigationViewResult.LocationDisabled
                        LocationState.NoLocation -> NavigationViewResult.NoLocation
                    }
                )
            }
        }
    }

    /**
     * Assigned directly rather than posted, inside a coroutine of the view model's scope.
     */
    fun disableChangingNavigationType() {
        launch {
            mutableResultData.value = NavigationViewResult.DisableChangingType
        }
    }

    fun enableChangingNavigationType() {
        launch {
            mutableResultData.value = NavigationViewResult.EnableChangingType
        }
    }

    fun setCameraNormalState() {
        mutableCameraStateLiveData.postValue(CameraState.Normal)
    }

    fun setCameraNavigationState() {
        mutableCameraStateLiveData.postValue(CameraState.Navigation)
    }

    /**
     * The job is cancelled before Finished is posted so no late location result replaces it;
     * speech is reset so the view stops any pending announcement.
     */
    fun stop() {
        navigationJob?.cancel()
        navigationJob = null
        mutableNavigationStateEvent.postEvent(NavigationStatusViewEffect.NavigationFinished)
        mutableTextToSpeechLiveData.postValue(TextToSpeechViewEffectResult.Reset.textToSpeechViewEffect)
        mutableResultData.postValue(NavigationViewResult.Finished)
    }

    /**
     * A null sound flag counts as off; the check against the last value avoids repeating the
     * finish announcement, but it sees only delivered values, not ones still pending.
     */
    private fun generateFinishSoundEvent() {
        if (mutableSoundEnabledLiveData.value == true) {
            if (mutableTextToSpeechLiveData.value?.isFinished != true) {
                mutableTextToSpeechLiveData.postValue(TextToSpeechViewEffectResult.IsFinished.textToSpeechViewEffect)
            }
        }
    }

    /**
     * Same rules as the finish announcement: sound must be true, and the last delivered effect
     * must not already be out-of-route.
     */
    private fun generateOutOfRouteSoundEvent() {
        if (mutableSoundEnabledLiveData.value == true) {
            if (mutableTextToSpeechLiveData.value?.isOutOfRoute != true) {
                mutableTextToSpeechLiveData.postValue(TextToSpeechViewEffectResult.OutOfRoute.textToSpeechViewEffect)
            }
        }
    }

    /**
     * Posts a speech effect for the given command whenever sound is on.
     */
    private fun generateSoundEvent(command: ClosestCommand) {
        if (mutableSoundEnabledLiveData.value == true) {
            mutableTextToSpeechLiveData.postValue(
                TextToSpeechViewEffectResult.NewCommand(command).textToSpeechViewEffect
            )
        }
    }

    /**
     * False until the first view state exists.
     */
    fun isNavigating(): Boolean = viewStateData.value?.isNavigating == true

    /**
     * Posted, so isNavigating and the speech checks see the new flag only after the main thread
     * applies it.
     */
    fun enableSound() {
        mutableSoundEnabledLiveData.postValue(true)
    }

    fun disableSound() {
        mutableSoundEnabledLiveData.postValue(false)
    }

    fun showTopPanel() {
        mutablePanelStateLiveData.postValue(true)
    }

    fun hideTopPanel() {
        mutablePanelStateLiveData.postValue(false)
    }

    fun setNavigationType(navigationType: NavigationType) {
        // Set, not posted: a pending post keeps only the latest value, and a location result posted
        // next would take this one's place.
        mutableResultData.value = NavigationViewResult.ChangeNavigationType(navigationType)
    }

    /**
     * Falls back to FOOT when there is no view state yet or its type is null, e.g. after start
     * without a navigationType.
     */
    fun getNavigationType(): NavigationType  = viewStateData.value?.type ?: NavigationType.FOOT
}
