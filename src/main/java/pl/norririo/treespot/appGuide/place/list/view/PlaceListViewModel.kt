/*
 * Loads places for a list screen and turns the results into a boxed view state that is exposed
 * through stateData. Each load entry point hands item modifiers to the base class, whose
 * executeLoadWithModifiers passes them to inHandler. inHandler builds SQL from createNewSqlBuilder
 * and runs it through loadItemsAsync. loadItems queries the repository, derives multimedia flags
 * for each row, applies currentModifiers through outHandler and posts the list to resultData.
 * Map-button visibility uses a second source, silentResultData, and both sources are mapped into
 * one mediator by mapResultToViewState.
 */
package pl.norririo.treespot.appGuide.place.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.state.BoxedValue
import pl.norririo.library.mvvm.architecture.liveData.state.stateScanMap
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewResult
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewState
import pl.norririo.treespot.appGuide.place.list.viewData.putHasPanorama
import pl.norririo.treespot.appGuide.place.list.viewData.putHasSound
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListPositionableItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.viewModel.SqlItemListViewModel

class PlaceListViewModel(
    private val placeRepository: PlaceRepository,
    val categoryRepository: CategoryRepository
) : SqlItemListViewModel<Place, ItemSqlBuilder>() {

    /**
     * Carries loaded place lists and is written only by loadItems.
     */
    private val resultData = MutableLiveData<PlaceListViewResult>()
    /**
     * Carries map-button visibility changes, kept apart from the load results.
     */
    private val silentResultData = MutableLiveData<PlaceListViewResult>()
    private val mutableStateData = MediatorLiveData<BoxedValue<PlaceListViewState>>()
    val stateData: LiveData<BoxedValue<PlaceListViewState>> = mutableStateData

    /**
     * Applies modifiers in memory to a list that has already been loaded, after the SQL step.
     */
    private val outHandler =
        ListPositionableItemModifierHandler<Place>()
    /**
     * The provider lambda calls createNewSqlBuilder, which returns a new builder on every call, so
     * no query inherits filters from an earlier one.
     */
    private val inHandler = SqlItemModifierHandler(
        sqlBuilderProvider = { createNewSqlBuilder() },
        sqlBuilderExecutor = { sql -> loadItemsAsync(sql) }
    )

    override val defaultModifiers: List<ItemModifier> = listOf(
        ItemModifier.Sort.Weight(false)
    )

    init {
        // Each source starts from a default PlaceListViewState and feeds every incoming result
        // through mapResultToViewState into the same mediator.
        mutableStateData.stateScanMap(
            PlaceListViewState(),
            resultData,
            ::mapResultToViewState
        )
        mutableStateData.stateScanMap(
            PlaceListViewState(),
            silentResultData,
            ::mapResultToViewState
        )
    }

    /**
     * Limits every query to the place type and public categories, and adds the postal code, city,
     * sound and panorama columns that loadItems reads.
     */
    override fun createNewSqlBuilder() = ItemSqlBuilder()
        .filterByType(PlaceTypeFilter)
        .filterByPublicCategory {
            // Keeps only rows whose public-category value equals 1.
            FilterOption.EQ(it, 1)
        }
        .withSimple()
        .withPostalCode()
        .withCity()
        .withHasSound()
        .withHasPanorama()

    fun loadOnlyRecommended() = executeOnce("recommended") {
        loadWithModifiers(ItemModifier.Recommended(true), ItemModifier.Sort.Name(true))
    }

    fun loadAll() = executeOnce("loadAll") {
        launch {
            loadWithModifiers(defaultModifiers)
        }
    }

    fun loadCategory(categoryId: Int) = executeOnce("loadCategory") {
        launch {
            // The child category is looked up first, then wrapped in a single-element Category
            // modifier and sorted by name.
            val category = categoryRepository.getChildCategoryById(categoryId)
            loadWithModifiers(ItemModifier.Category(listOf(category)), ItemModifier.Sort.Name(true))
        }
    }

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) = inHandler.handle(modifiers)

    override suspend fun loadItems(sql: RawSql) {
        // Each row's primitives are adjusted during mapping. Any nonzero int in a multimedia
        // column becomes true, so 0 gives false and 1 or 3 give true.
        val unmodifiedPlaceList = placeRepository.getPlaces(sql) { primitivesModifier ->
            val hasPanorama =
                primitivesModifier.getInt(MultimediaType.PANORAMA.specificColumnName) != 0
            val hasSound = primitivesModifier.getInt(MultimediaType.SOUND.specificColumnName) != 0
            primitivesModifier.putHasPanorama(hasPanorama)
            primitivesModifier.putHasSound(hasSound)
        }
        // The currentModifiers are applied again here, this time to the loaded list.
        val modifiedPlaceList = outHandler.handle(modifiers = currentModifiers, items = unmodifiedPlaceList)
        resultData.changeValue(PlaceListViewResult.PlacesLoaded(modifiedPlaceList))
    }

    /**
     * Delegates to the result, which builds the next state from the previous one.
     */
    private fun mapResultToViewState(lastViewState: PlaceListViewState, result: PlaceListViewResult): PlaceListViewState {
        return result.toViewState(lastViewState)
    }

    fun hideMapButton() {
        // Assigns value directly, so as with any LiveData setValue this must run on the main
        // thread.
        silentResultData.value = PlaceListViewResult.MapButtonVisibilityChanged(false)
    }

    fun showMapButton() {
        silentResultData.value = PlaceListViewResult.MapButtonVisibilityChanged(true)
    }
}
