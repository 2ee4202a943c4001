/*
 * Builds the app-level Koin module: a single background task executor, a single navigation
 * factory, the home view model and the search engine that view model uses. The engine is
 * registered under the "home" qualifier. HomeViewModel asks for that qualifier, so it receives
 * this engine and not another SearchEngine binding.
 */
package pl.norririo.treespot.dolinaGornegoSanu

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.engine.SearchEngine
import pl.norririo.library.searchLibrary.engine.SearchRepositoryAssembler
import pl.norririo.library.searchLibrary.limit.NumberLimit
import pl.norririo.treespot.application_core.ScreenSearchSource
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.dolinaGornegoSanu.home.HomeViewModel
import pl.norririo.treespot.dolinaGornegoSanu.navigation.DefaultAppNavigationFactory
import pl.norririo.treespot.dolinaGornegoSanu.service.AppServiceExecutor
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.search.source.ArticleSearchSource
import pl.norririo.treespot.guideCommon.search.source.PlaceSearchSource
import pl.norririo.treespot.guideCommon.search.source.TripSearchSource
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/**
 * An object with invoke, so AppModule() in App reads like a constructor call but builds a new
 * Module each time.
 */
object AppModule {

    operator fun invoke(): Module {
        return module {

            // Bound to BackgroundTaskExecutor, so lookups by that interface return this same
            // instance.
            single { AppServiceExecutor() } bind BackgroundTaskExecutor::class

            // The first argument resolves the "home" engine; the second is resolved by type.
            viewModel { HomeViewModel(get(named("home")), get()) }

            // A factory, so each lookup assembles a new engine. Each source is paired with a
            // NumberLimit: 3 for places, articles and trips, and 5 for screens. The article source
            // gets the bundled no_photo drawable as noPhoto.
            factory<SearchEngine>(named("home")) {
                SearchRepositoryAssembler()
                    .withSource(PlaceSearchSource.Factory(get<PlaceRepository>()), NumberLimit.of(3))
                    .withSource(
                        ArticleSearchSource.Factory(
                            articleRepository = get<ArticleRepository>(),
                            noPhoto = Photo.Resource(R.drawable.no_photo)
                        ), NumberLimit.of(3)
                    )
                    .withSource(TripSearchSource.Factory(get<TripRepository>()), NumberLimit.of(3))
                    .withSource(ScreenSearchSource.Factory(), NumberLimit.of(5))
                    .create()
            }

            // Bound to AppNavigationFactory, so one instance serves every lookup by that
            // interface.
            single { DefaultAppNavigationFactory() } bind AppNavigationFactory::class
        }
    }
}
