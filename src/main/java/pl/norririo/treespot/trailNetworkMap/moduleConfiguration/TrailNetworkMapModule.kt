/*
 * Defines the Koin dependency module for the trail network map: a search engine that merges place
 * and trip search sources, plus the view models for the map screens.
 */
package pl.norririo.treespot.trailNetworkMap.moduleConfiguration

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.searchLibrary.engine.SearchEngine
import pl.norririo.library.searchLibrary.engine.SearchRepositoryAssembler
import pl.norririo.library.searchLibrary.limit.NumberLimit
import pl.norririo.treespot.guideCommon.search.source.PlaceSearchSource
import pl.norririo.treespot.guideCommon.search.source.TripSearchSource
import pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapFeatureViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.MapRouteViewModel
import pl.norririo.treespot.trailNetworkMap.cumulative.toolbar.CumulativeMapToolbarViewModel
import pl.norririo.treespot.trailNetworkMap.navigation.MapNavigationViewModel

object TrailNetworkMapModule {
    /**
     * The invoke operator lets callers write TrailNetworkMapModule() as if calling a constructor,
     * and each call builds a fresh Module.
     */
    operator fun invoke(): Module = module {
        // Declared as a factory, so Koin creates a new engine every time one is requested instead
        // of sharing a single instance.
        factory<SearchEngine> {
            // Each of the two sources is registered with a limit of 10.
            SearchRepositoryAssembler()
                .withSource(PlaceSearchSource.Factory(get()), NumberLimit.of(10))
                .withSource(TripSearchSource.Factory(get()), NumberLimit.of(10))
                .create()
        }
        viewModel { MapRouteViewModel() }
        // Each get() is resolved by type when the view model is created, so every parameter type
        // must be defined in some loaded Koin module or creation fails at runtime.
        viewModel { MapNavigationViewModel(get(), get(), get(), get()) }
        viewModel { CumulativeMapFeatureViewModel(get(), get(), get()) }
        viewModel { CumulativeMapViewModel(get(), get(), get(), get()) }
        viewModel { CumulativeMapToolbarViewModel() }
    }
}
