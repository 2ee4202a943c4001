/*
 * Supplies state for the audio guide map screen, building on AudioGuideLogicViewModel with a
 * manager and permission helper. mapResultToViewState turns each loading, content or error result
 * for the audio item list into a new view state by copying the last one. Content items are
 * enriched with a photo from the multimedia repository. loadTripTrace runs on its own and
 * publishes the trip description and styled route segments through tripLiveData.
 */
package pl.norririo.treespot.application_audioguide.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState
import pl.norririo.framework.treespot_audioguide_framework.AudioItem
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository

internal class AudioGuideMapViewModel(
    private val tripRepository: TripDetailRepository,
    audioGuideManager: AudioguideManager,
    suspendPermissions: SuspendPermissions,
    private val itemMultimediaRepository: ItemMultimediaRepository,
    private val styledSegmentsRepository: StyledSegmentsRepository,
) : AudioGuideLogicViewModel<AudioGuideViewState<AudioMapItem>>(
    AudioGuideViewState(),
    audioGuideManager,
    suspendPermissions
) {

    private val mutableTripLiveData: MutableLiveData<TripContent> = MutableLiveData()

    val tripLiveData: LiveData<TripContent> = mutableTripLiveData

    fun loadTripTrace(tripId: Int) {
        // Work is wrapped under the key "loadTripTrace". Segments are fetched before the trip
        // detail in one coroutine, so a single TripContent is posted only once both calls return.
        // postValue lets that happen off the main thread.
        functionBlock.executeOnce("loadTripTrace") {
            launch {
                val segments = styledSegmentsRepository.get(listOf(ItemModifier.Id(ItemId(tripId))))
                val trip = tripRepository.getTripDetail(ItemId(tripId))
                mutableTripLiveData.postValue(
                    TripContent(
                        trip.description,
                        segments.collection
                    )
                )
            }
        }
    }

    /**
     * Loading and Error keep the previous content, so a failed refresh still shows earlier items
     * with showError set. Only Content replaces the list and clears both flags.
     */
    override fun mapResultToViewState(
        lastState: AudioGuideViewState<AudioMapItem>,
        result: Lce<List<AudioItem>>
    ): AudioGuideViewState<AudioMapItem> {
        return when (result) {
            is Lce.Loading -> lastState.copy(isLoading = true, showError = false)
            is Lce.Content -> lastState.copy(
                content = result.content.map { item ->
                    val multimedia = runBlocking {
                        itemMultimediaRepository.get(ItemId(item.itemId))
                    }
                    // The first ScaledPhoto.Image wins. The nullable cast yields null when none
                    // exists, which triggers the URL fallback below.
                    val image = multimedia.find {
                        it is ItemMultimedia.ScaledPhoto.Image
                    } as ItemMultimedia.ScaledPhoto.Image?
                    AudioMapItem(
                        id = item.id,
                        latitude = item.latitude ?: 0.0,
                        longitude = item.longitude ?: 0.0,
                        altitude = 0.0,
                        itemId = item.itemId,
                        photo = image?.get(ImageSize.MEDIUM) ?: Photo.Url(item.url ?: ""),
                        position = item.position,
                        name = item.name,
                        isVisited = item.isVisited
                    )
                }, isLoading = false, showError = false
            )
            is Lce.Error -> lastState.copy(
                isLoading = false,
                showError = true
            )
        }
    }
}
