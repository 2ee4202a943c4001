/*
 * Loads dialog data for one audio-guide place and records visits. load checks the id against the
 * active trip's audio places, queries the item repository for name, address and category, and
 * posts the state through a read-only LiveData; addToVisitedPlaces stores the visit. Both run in
 * coroutines, so results arrive asynchronously.
 */
package pl.norririo.treespot.application_audioguide.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_audioguide.AudioFile

class AudioDialogViewModel(
    private val audioGuideManager: AudioguideManager,
    private val repository: ItemRepository<SimpleItem>
) : BaseCoroutineViewModel() {
    private val mutableViewStateLiveData = MutableLiveData<AudioDialogViewState>()
    val viewStateLiveData: LiveData<AudioDialogViewState> = mutableViewStateLiveData

    fun load(id: Int) {
        launch {
            // The id must belong to the active trip's audio places; otherwise the else branch
            // posts an empty state.
            val place = audioGuideManager.audioTripRepository.getAudioPlaces(AudioGuidePreferences.getActiveTripId()).firstOrNull { it.itemId == id }
            if (place != null) {
                val sqlBuilder = ItemSqlBuilder().withName().withAddress().withCategoryId()
                    .filterById {
                        FilterOption.EQ(it, id)
                    }.buildSql()
                val item = repository.simpleGetAndConvertItem(sqlBuilder)
                // A missing database row still yields a state: fields fall back to empty strings
                // and category 0, unlike the -1 used when the trip has no such place.
                val name = item?.name ?: ""
                val categoryId = item?.categoryId ?: 0
                val address = item?.address ?: ""
                mutableViewStateLiveData.postValue(AudioDialogViewState(name, categoryId, address, AudioFile.loadAudio(place.uri!!)))
            } else mutableViewStateLiveData.postValue(AudioDialogViewState("", -1, "", AudioFile.loadAudio("")))
        }
    }

    fun addToVisitedPlaces(itemId: Int) {
        launch {
            // The trip id is read when the coroutine runs, not when the method is called.
            audioGuideManager.visitedPlacesRepository.addVisitedPlace(VisitedPlace(AudioGuidePreferences.getActiveTripId(), itemId))
        }
    }
}
