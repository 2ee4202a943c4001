/*
 * Registers the guide screens' dependencies with Koin so they can be resolved by type at runtime.
 * Invoking the object builds a module holding view model factories for the place, trip, article,
 * panorama, 3D model and category screens, plus the navigation panel's definitions and the user
 * location helpers. Each get() is resolved from whatever modules are loaded, so every requested
 * type must be registered somewhere before the view model is created. Permission handling is
 * passed in from its shared instance rather than looked up in the graph.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import com.github.alvezo.coroutinePermission.CoroutinePermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.mapButtonsLibrary.userLocation.FollowRotationController
import pl.norririo.library.mapButtonsLibrary.userLocation.SensorFollowRotationController
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.navigationViewLibrary.NavigationViewModuleDefinition
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.appGuide.article.detail.view.ArticleDetailViewModel
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewModel
import pl.norririo.treespot.appGuide.category.screen.CategoryListViewModel
import pl.norririo.treespot.appGuide.models3d.Models3dListViewModel
import pl.norririo.treespot.appGuide.panoramas.PanoramaListViewModel
import pl.norririo.treespot.appGuide.panoramas.detail.PanoramaDetailViewModel
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailViewModel
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.appGuide.place.modifier.PlaceModifiersViewModel
import pl.norririo.treespot.appGuide.trip.detail.TripDetailFeatureViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuide.trip.modifier.TripModifiersViewModel

object GuideModule {
    /**
     * The invoke operator lets callers write GuideModule(), and each call builds a new Module
     * object.
     */
    operator fun invoke() = module {
        viewModel { PlaceModifiersViewModel(get(), get()) }
        viewModel { TripModifiersViewModel(get(), get()) }
        viewModel { ArticleListViewModel(get()) }
        viewModel { PanoramaListViewModel(get()) }
        viewModel { Models3dListViewModel(get()) }
        viewModel { PanoramaDetailViewModel(get()) }
        viewModel { PlaceListViewModel(get(), get()) }
        viewModel { CategoryListViewModel(get()) }
        viewModel { TripListViewModel(get()) }
        viewModel { PlaceDetailViewModel(get()) }
        viewModel { ArticleDetailViewModel(get()) }
        viewModel { TripDetailFeatureViewModel(get(), CoroutinePermissions.instance, get()) }
        viewModel { TripContentViewModel(CoroutinePermissions.instance) }
        viewModel { TripMapViewModel(get()) }
        // NavigationViewModel of the trip detail's navigation panel
        NavigationViewModuleDefinition(this)

        // Created once, on first request, and bound to FollowRotationController so anything asking
        // for that interface gets this same sensor-based instance.
        single {
            SensorFollowRotationController(
                CoroutinePermissions.instance,
                LocationRequests.fastLocationRequest
            )
        } bind FollowRotationController::class

        // Exposes the database manager's memory object under DatabaseUpdateTime; because single is
        // lazy, memory is read only on first request.
        single { TreespotDatabaseManager.memory } bind DatabaseUpdateTime::class

        // Uses the same fast location request as the rotation controller above.
        viewModel {
            UserLocationViewModel(
                CoroutinePermissions.instance,
                get(),
                LocationRequests.fastLocationRequest
            )
        }
    }
}
