/*
 * Supplies the home screen with a random panorama, events for opening a panorama, and search
 * results. load queries every panorama entry with its data, author, role, title and type, sorted
 * ascending by ordinary, inside a coroutine, and posts one randomly chosen entry to
 * panoramaDetail. openPanoramaDetail looks up a panorama by id and posts a PanoramaEffect through
 * panoramaEffect. getResult passes non-empty text to the search engine.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.launch

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.searchLibrary.engine.SearchEngine
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository

class HomeViewModel(
    private val searchEngine: SearchEngine,
    private val multimediaRepository: ItemMultimediaRepository,
): BaseCoroutineViewModel() {

    /**
     * Effects are posted with postEvent, which wraps each one in a LifecycledObject.
     */
    private val mutablePanoramaEffect = MutableLiveData<LifecycledObject<PanoramaEffect>>()
    val panoramaEffect: LiveData<LifecycledObject<PanoramaEffect>> get() = mutablePanoramaEffect

    private val mutablePanoramaDetail = MutableLiveData<ItemMultimedia.ScaledPhoto.Panorama>()
    /**
     * Can hold null when no panorama was found or the chosen entry is not a Panorama.
     */
    val panoramaDetail: LiveData<ItemMultimedia.ScaledPhoto.Panorama> = mutablePanoramaDetail

    fun load() {
        launch {
            // An empty result makes randomOrNull return null, and a chosen entry of another
            // subtype fails the safe cast, so both cases post null.
            val sql = MultimediaSqlBuilder()
                .withData()
                .withAuthor()
                .withRole()
                .withTitle()
                .withType()
                .sortByOrdinary { SortOption.ASC(it) }
                .filterByType { FilterOption.EQ(it, MultimediaType.PANORAMA.value) }
                .buildSql()
            // Pick one panorama at random to show
            mutablePanoramaDetail.postValue(
                multimediaRepository.get(sql)
                    .randomOrNull() as? ItemMultimedia.ScaledPhoto.Panorama
            )
        }
    }

    fun openPanoramaDetail(multimediaId: Int) {
        // Unlike load, this query is not launched in a coroutine and runs on the caller's thread.
        val sql = MultimediaSqlBuilder()
            .withItemId()
            .filterByType { FilterOption.EQ(it, MultimediaType.PANORAMA.value) }
            .filterById { FilterOption.EQ(it, multimediaId) }
            .buildSql()
        // A null result and a result with id 0 both post CannotOpenPanorama; any other id opens
        // the detail for its itemId wrapped in ItemId.
        MultimediaRepository().simpleGetAndConvertItem(sql)?.let {
            if (it.id == 0) {
                mutablePanoramaEffect.postEvent(PanoramaEffect.CannotOpenPanorama)
            } else {
                mutablePanoramaEffect.postEvent(PanoramaEffect.OpenDetail(ItemId(it.itemId)))
            }
        } ?: mutablePanoramaEffect.postEvent(PanoramaEffect.CannotOpenPanorama)
    }

    suspend fun getResult(criteria: String): List<SearchResult> {
        // Only the exact empty string skips the engine; a string of spaces is still sent to the
        // query.
        return if (criteria.isEmpty()) listOf() else searchEngine.query(criteria)
    }
}
