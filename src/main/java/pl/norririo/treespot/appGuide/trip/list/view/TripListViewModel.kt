/*
 * Loads trips with SQL built from item modifiers and folds the results into one LiveData view
 * state. `executeLoadWithModifiers` passes modifiers to `inHandler`, which builds raw SQL with
 * `createNewSqlBuilder` and runs it through `loadItemsAsync`. `loadItems` then fetches the trips,
 * applies `outHandler` with `currentModifiers`, and posts a `TripsLoaded` result. Loaded trips and
 * map-button changes travel on two separate result streams, and both are reduced into `stateData`
 * by `mapResultToViewState`.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.state.BoxedValue
import pl.norririo.library.mvvm.architecture.liveData.state.stateScanMap
import pl.norririo.library.mvvm.architecture.liveData.state.stateSilentScanMap
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewResult
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewState
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListPositionableItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.guideCommon.viewModel.SqlItemListViewModel

class TripListViewModel(
    private val tripRepository: TripRepository
) : SqlItemListViewModel<Trip, ItemSqlBuilder>() {

    /**
     * Turns modifiers into a query: the provider supplies a new trip builder, and the executor
     * hands the finished raw SQL to `loadItemsAsync`.
     */
    private val inHandler = SqlItemModifierHandler(
        sqlBuilderProvider = { createNewSqlBuilder() },
        sqlBuilderExecutor = { rawSql ->
            loadItemsAsync(rawSql)
        }
    )

    /**
     * Applied after fetching, on the repository's trips together with the current modifiers.
     */
    private val outHandler = ListPositionableItemModifierHandler<Trip>()

    override val defaultModifiers = listOf<ItemModifier>(
        ItemModifier.Sort.Weight(false)
    )

    private val resultData: MutableLiveData<TripListViewResult> = MutableLiveData()
    private val silentResultData: MutableLiveData<TripListViewResult> = MutableLiveData()
    private val mutableStateData: MediatorLiveData<BoxedValue<TripListViewState>> = MediatorLiveData()
    val stateData: LiveData<BoxedValue<TripListViewState>> = mutableStateData

    init {
        // Both streams feed the same mediator, and each starts from its own default
        // `TripListViewState` with the same reducer; map-button changes use the silent variant.
        mutableStateData.stateScanMap(TripListViewState(), resultData, ::mapResultToViewState)
        mutableStateData.stateSilentScanMap(TripListViewState(), silentResultData, ::mapResultToViewState)
    }

    /**
     * Runs under the key "tripsLoading", separate from the "recommended" key in
     * `loadOnlyRecommended`.
     */
    fun loadAll() = executeOnce("tripsLoading") {
        loadWithModifiers(defaultModifiers)
    }


    fun loadFavourites() = loadWithModifiers(
        ItemModifier.Favourites
    )

    override suspend fun loadItems(sql: RawSql) {
        val trips = tripRepository.getTrips(sql)
        val result = outHandler.handle(currentModifiers, trips)
        // `postValue` lets this suspend path publish from a background thread, but several posts
        // made before the main thread picks them up can merge into the last one.
        resultData.postValue(TripListViewResult.TripsLoaded(result))
    }

    /**
     * Creates a new builder on every call, limited to Trip items with simple and trip attributes.
     */
    override fun createNewSqlBuilder(): ItemSqlBuilder = ItemSqlBuilder()
        .filterByType { Trip }
        .withSimple()
        .withTripAttributes()

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) {
        inHandler.handle(modifiers)
    }

    private fun mapResultToViewState(state: TripListViewState, result: TripListViewResult) = result.toViewState(state)

    fun loadOnlyRecommended() =
        executeOnce("recommended") {
            loadWithModifiers(ItemModifier.Recommended(true), ItemModifier.Sort.Name(true))
        }

    fun hideMapButton() {
        // Assigning `value` must happen on the main thread, so call these button methods from UI
        // code.
        silentResultData.value = TripListViewResult.MapButtonVisibilityChanged(false)
    }

    fun showMapButton() {
        silentResultData.value = TripListViewResult.MapButtonVisibilityChanged(true)
    }
}
