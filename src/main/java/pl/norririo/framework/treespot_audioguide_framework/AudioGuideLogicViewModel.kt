/*
 * Turns one audio trip into a live list of audio items and folds that list into a view state that
 * subclasses define. load posts Loading, reads the trip's places and, if there are any, registers
 * observers on the trip, the current place, the visited places and the device location. Each
 * observer rebuilds or updates the list and writes it to mutableResultData. scanMap passes the
 * previous state and each new result to mapResultToViewState to produce the next viewStateData
 * value. The location feed also fills each item's distance from the user.
 */
package pl.norririo.framework.treespot_audioguide_framework

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.observe
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.units.distance.getMeters

abstract class AudioGuideLogicViewModel<T>(
    initialState: T,
    protected val audioGuideManager: AudioguideManager,
    internal val suspendPermissions: SuspendPermissions
) : BaseCoroutineViewModel() {

    protected val functionBlock = LoggingFunctionBlock()

    private val mutableViewStateData = MediatorLiveData<T>()
    val viewStateData: LiveData<T> = mutableViewStateData

    internal val mutableResultData = MutableLiveData<Lce<List<AudioItem>>>()
    internal var locationState: MutableLiveData<LocationState> = MutableLiveData()

    init {
        // The subclass's mapResultToViewState receives the previous view state and each Lce
        // emitted by mutableResultData, starting from initialState.
        mutableViewStateData.scanMap(
            initialState,
            mutableResultData,
            ::mapResultToViewState
        )
    }

    abstract fun mapResultToViewState(lastState: T, result: Lce<List<AudioItem>>): T

    open fun load(tripId: Int) {
        // The whole load sequence runs inside the function block under the key "loadAudioGuide".
        functionBlock.executeOnce("loadAudioGuide") {
            mutableResultData.postValue(Lce.Loading())
            launch {
                try {
                    val audioPlaces = audioGuideManager.audioTripRepository.getAudioPlaces(tripId)
                    // With no places, an empty Content is posted and no observers are registered,
                    // so this trip's list is never rebuilt later. getCurrentPlace also needs at
                    // least one place, or first() throws.
                    if (audioPlaces.isEmpty()) {
                        mutableResultData.postValue(Lce.Content(listOf()))
                        return@launch
                    }
                    prepareAudioTripObserver(tripId)
                    prepareCurrentPlaceObserver(tripId)
                    prepareVisitedPlacesObserver(tripId)
                    prepareLocationObserver()
                } catch (e: Throwable) {
                    mutableResultData.postValue(
                        Lce.Error(
                            RequestFailure(
                                IllegalStateException()
                            )
                        )
                    )
                }
            }
            // This runs outside the coroutine, so location updates are requested even for a trip
            // with no places. It asks for high accuracy every 2000 ms, accepting updates as often
            // as every 1000 ms.
            val locationRequest =
                LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(2000L)
                    .setFastestInterval(1000L)
            observeLocation(this, locationRequest, suspendPermissions) { data ->
                locationState.postValue(data)
            }
        }
    }

    fun moveToTheNextItem(tripId: Int) {
        launch(DispatcherProvider.IO) {
            // Nothing is posted from here. The list changes only if the observed repositories emit
            // after the position moves.
            audioGuideManager.ActiveTripManager(tripId).moveToTheNextTripPosition(true)
        }
    }

    fun resetAudioGuideHistory(tripId: Int){
        launch(DispatcherProvider.IO){
            // As with moving to the next item, any visible change comes through the observers
            // rather than from this call.
            audioGuideManager.Database().removeAudioTripHistory(tripId)
        }
    }

    internal fun prepareAudioTripObserver(tripId: Int) {
        // On each trip emission, visited and current places are re-read from the repositories. A
        // null trip is ignored, and a missing current place falls back to the lowest-position
        // place.
        audioGuideManager.audioTripRepository.observeAudioTrip(tripId).observe(this) {
            launch(DispatcherProvider.IO) {
                it ?: return@launch
                val visitedPlaces =
                    audioGuideManager.visitedPlacesRepository.getVisitedPlaces(tripId)
                val currentPlace = audioGuideManager.currentPlacesRepository.getCurrentPlace(tripId)
                val preparedCurrentPlace = getCurrentPlace(currentPlace, it.audioPlaces ?: listOf())

                postWithDistinct(prepareAudioItems(it, preparedCurrentPlace, visitedPlaces))
            }
        }
    }

    internal fun prepareCurrentPlaceObserver(tripId: Int) {
        audioGuideManager.currentPlacesRepository.observeCurrentPlace(tripId)
            .observe(this) { currentPlace ->
                launch(DispatcherProvider.IO) {
                    // Unlike the other two observers, this one has no fallback: a null current
                    // place is skipped instead of defaulting to the first place.
                    currentPlace ?: return@launch
                    val audioTrip = audioGuideManager.audioTripRepository.getAudioTrip(tripId)
                        ?: return@launch
                    val visitedPlaces =
                        audioGuideManager.visitedPlacesRepository.getVisitedPlaces(tripId)
                    postWithDistinct(prepareAudioItems(audioTrip, currentPlace, visitedPlaces))
                }
            }
    }

    internal fun prepareVisitedPlacesObserver(tripId: Int) {
        audioGuideManager.visitedPlacesRepository.observeVisitedPlaces(tripId).observe(this) {
            launch(DispatcherProvider.IO) {
                val audioTrip =
                    audioGuideManager.audioTripRepository.getAudioTrip(tripId) ?: return@launch
                val currentPlace =
                    audioGuideManager.currentPlacesRepository.getCurrentPlace(tripId)
                val preparedCurrentPlace = getCurrentPlace(currentPlace, audioTrip.audioPlaces ?: listOf())
                // Here it is the freshly emitted visited-places list, so it is used directly
                // instead of re-reading the repository.
                val audioList = prepareAudioItems(audioTrip, preparedCurrentPlace, it)
                postWithDistinct(audioList)
            }
        }
    }

    internal fun prepareLocationObserver() {
        locationState.observe(this) {
            when (it) {
                is LocationState.Success -> launch(DispatcherProvider.IO) {
                    // Distances are applied only once a Content list exists. The same item objects
                    // are updated in place and reposted on every location fix, even when no other
                    // field changed.
                    val lastValue = mutableResultData.value
                    if (lastValue != null && lastValue is Lce.Content) {
                        mutableResultData.postValue(
                            Lce.Content(
                                loadLocation(
                                    it.location,
                                    lastValue.content
                                )
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Distances from the last successful location are written into the new items before the
     * comparison. Because areListEqual ignores distance, a list that differs only in distance is
     * not posted here.
     */
    internal fun postWithDistinct(audioList: List<AudioItem>) {
        (locationState.value as? LocationState.Success)?.let {
            loadLocation(it.location, audioList)
        }
        // When the last value is null, Loading or Error, the new list is always posted.
        val result = if (mutableResultData.value is Lce.Content) {
            val lastContent = (mutableResultData.value as Lce.Content<List<AudioItem>>).content
            !areListEqual(audioList, lastContent)
        } else {
            true
        }
        if (result) {
            mutableResultData.postValue(Lce.Content(audioList))
        }
    }

    internal fun loadLocation(userLocation: Location, audioList: List<AudioItem>): List<AudioItem> {
        for (audio in audioList) {
            val placeLocation = Location("location")
            // A place with a null coordinate is measured as if that coordinate were 0.0.
            placeLocation.latitude = audio.latitude ?: 0.0
            placeLocation.longitude = audio.longitude ?: 0.0
            val distance = userLocation.distanceTo(placeLocation)
            // distanceTo returns metres as a Float, and the item is mutated in place. The same
            // list is returned, so callers may ignore the return value.
            audio.distanceFromUser = getMeters(distance)
        }
        return audioList
    }

    private fun areListEqual(
        newList: List<AudioItem>,
        oldList: List<AudioItem>
    ): Boolean {
        return if (newList.size != oldList.size) {
            false
        } else {
            // Both lists are sorted by id so that order does not matter. For example, new [B, A]
            // against old [A, B] with the same flags counts as equal. Only id, isVisited and
            // isCurrentPlace are compared.
            val sortedOldList = oldList.sortedBy { it.id }
            newList.sortedBy { it.id }
                .forEachIndexed { index, audioItem ->
                    if (audioItem.id != sortedOldList[index].id) {
                        return false
                    }
                    if (audioItem.isVisited != sortedOldList[index].isVisited) {
                        return false
                    }
                    if (audioItem.isCurrentPlace != sortedOldList[index].isCurrentPlace) {
                        return false
                    }
                }
            true
        }
    }

    internal fun getCurrentPlace(
        currentPlace: CurrentPlace?,
        audioPlace: List<AudioPlace>
    ) = currentPlace ?: run {
        // For example, places at positions 3, 1 and 2 give the place at position 1 as the current
        // place. An empty list makes first() throw NoSuchElementException.
        val firstAudio = audioPlace.sortedBy { it.position }.first()
        CurrentPlace(
            firstAudio.tripId,
            firstAudio.itemId
        )
    }

    internal fun prepareAudioItems(
        audioTripWithPlaces: AudioTripWithPlaces,
        currentPlace: CurrentPlace,
        visitedPlaces: List<VisitedPlace>
    ) = audioTripWithPlaces.audioPlaces?.map { audioPlace ->
        val isCurrentPlace = audioPlace.itemId == currentPlace.itemId
        // Membership is checked by itemId, so a visited entry marks every place sharing that
        // itemId. A trip whose audioPlaces is null yields an empty item list.
        val isVisited = visitedPlaces.map { it.itemId }.contains(audioPlace.itemId)
        AudioItem(
            audioPlace = audioPlace,
            isVisited = isVisited,
            isCurrentPlace = isCurrentPlace
        )
    } ?: emptyList()
}
