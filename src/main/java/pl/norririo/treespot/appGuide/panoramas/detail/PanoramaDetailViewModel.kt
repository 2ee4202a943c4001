/*
 * Fetches an item's multimedia from the repository in a coroutine and publishes its first panorama
 * through read-only LiveData. A null value means the item has no panorama.
 */
package pl.norririo.treespot.appGuide.panoramas.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository

class PanoramaDetailViewModel(private val multimediaRepository: ItemMultimediaRepository) : BaseCoroutineViewModel() {

    private val mutablePanoramaDetail = MutableLiveData<ItemMultimedia.ScaledPhoto.Panorama?>()
    val panoramaDetail: LiveData<ItemMultimedia.ScaledPhoto.Panorama?> = mutablePanoramaDetail

    /**
     * postValue is used because the coroutine may finish off the main thread; the value is the
     * first Panorama in the list, or null when none matches.
     */
    fun load(itemId: ItemId) {
        launch {
            val panorama =
                multimediaRepository.get(itemId).filterIsInstance<ItemMultimedia.ScaledPhoto.Panorama>().firstOrNull()
            mutablePanoramaDetail.postValue(panorama)
        }
    }
}
