/*
 * Builds the Koin module that wires the app's repositories: each definition pairs a concrete
 * Treespot implementation with the interface that other modules request, mostly as singletons
 * created lazily on first resolution. The SQL-backed repositories share one database loader looked
 * up by the qualifier "TreespotDatabaseManager". The styled-segments source is picked from the
 * router settings when it is first resolved. The router and router type are exposed as factories
 * that read the application's current static state on every lookup.
 */
package pl.norririo.treespot.navFrameworkRepository

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.location.repository.LocationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository
import pl.norririo.treespot.guideCommon.news.repository.NewsRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterStorage
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.segment.storage.SegmentStorage
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTagRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.guideCommon.type.GuideTypeRepository
import pl.norririo.treespot.navFrameworkRepository.article.SqlArticleDetailRepository
import pl.norririo.treespot.navFrameworkRepository.article.SqlArticleRepository
import pl.norririo.treespot.navFrameworkRepository.category.CategoryBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.favourites.TreespotFavouritesRepository
import pl.norririo.treespot.navFrameworkRepository.item.EventBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.item.PlaceBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.item.PlaceDetailBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.item.TripBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.item.TripDetailBridgeRepository
import pl.norririo.treespot.navFrameworkRepository.location.SqlLocationRepository
import pl.norririo.treespot.navFrameworkRepository.modifier.TreespotModifierRepresentationRepository
import pl.norririo.treespot.navFrameworkRepository.multimedia.SqlItemMultimediaRepository
import pl.norririo.treespot.navFrameworkRepository.navigation.RouterNavigationRepository
import pl.norririo.treespot.navFrameworkRepository.news.NewsApi
import pl.norririo.treespot.navFrameworkRepository.news.NewsNetworkRepository
import pl.norririo.treespot.navFrameworkRepository.parameter.CachedParameterStorage
import pl.norririo.treespot.navFrameworkRepository.parameter.SqlParameterRepository
import pl.norririo.treespot.navFrameworkRepository.segment.DatabaseStyledSegmentsRepository
import pl.norririo.treespot.navFrameworkRepository.segment.GpxStyledSegmentsRepository
import pl.norririo.treespot.navFrameworkRepository.segment.OldGpxStyledSegmentsRepository
import pl.norririo.treespot.navFrameworkRepository.segment.SegmentIdRepository
import pl.norririo.treespot.navFrameworkRepository.segment.storage.GpxSegmentStorage
import pl.norririo.treespot.navFrameworkRepository.segment.tags.SqlRouteSegmentTagRepository
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tag.CachedRouteSegmentTagStorage
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tag.RouteSegmentTagStorage
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tagValue.CachedRouteSegmentTagValueStorage
import pl.norririo.treespot.navFrameworkRepository.segment.tags.tagValue.RouteSegmentTagValueStorage
import pl.norririo.treespot.navFrameworkRepository.type.SqlTypeRepository
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * Calling AppNavRepositoryModule() runs invoke and returns a newly built Module each time; the
 * definitions are only registered once that module is loaded into Koin.
 */
internal object AppNavRepositoryModule {
    operator fun invoke(): Module = module {
        // The bind clause adds the interface as a second lookup type, so consumers that ask for
        // CategoryRepository receive this same single instance.
        single { CategoryBridgeRepository(get()) } bind CategoryRepository::class

        single { EventBridgeRepository(get()) } bind EventRepository::class

        single { PlaceBridgeRepository(get()) } bind PlaceRepository::class

        // Registered under its own type only, so it can be injected by constructors with a plain
        // get() but not looked up through an interface.
        single { NewsApi() }
        single { NewsNetworkRepository(get()) } bind NewsRepository::class

        // Koin resolves each get() from the constructor parameter type at that position, so every
        // one of the four types needs a definition in a loaded module, or creation fails on first
        // resolution.
        single { PlaceDetailBridgeRepository(get(), get(), get(), get()) } bind PlaceDetailRepository::class

        single { TripBridgeRepository(get()) } bind TripRepository::class

        single { TripDetailBridgeRepository(get(), get(), get(), get()) } bind TripDetailRepository::class

        single { TreespotModifierRepresentationRepository() } bind ModifierRepresentationRepository::class

        single { TreespotFavouritesRepository(get()) } bind FavouritesRepository::class

        // Loader for the Treespot database, resolved by name by the SQL repositories below
        single(named("TreespotDatabaseManager")) { SimpleDatabaseLoader(TreespotDatabaseManager) } bind SimpleLoader::class
        // The same loader by type alone, for the repositories that take it with a plain get()
        single<SimpleLoader> { get(named("TreespotDatabaseManager")) }

        // The qualifier string has to match the one on the loader definition exactly; a mismatch
        // is only reported when this repository is first resolved.
        single { SqlItemMultimediaRepository(get(named("TreespotDatabaseManager"))) } bind ItemMultimediaRepository::class

        single { SqlArticleRepository(get(named("TreespotDatabaseManager"))) } bind ArticleRepository::class

        single {
            SqlArticleDetailRepository(get(), get(), get(named("TreespotDatabaseManager")), get())
        } bind ArticleDetailRepository::class

        single { SqlLocationRepository(get(named("TreespotDatabaseManager"))) } bind LocationRepository::class

        // Mixes the named loader with a plain get(), so the second argument is resolved purely by
        // its parameter type.
        single { SqlParameterRepository(get(named("TreespotDatabaseManager")), get()) } bind ParameterRepository::class

        // As a single, any cache held inside this storage is shared by every consumer of
        // ParameterStorage.
        single { CachedParameterStorage(get(named("TreespotDatabaseManager"))) } bind ParameterStorage::class

        // Has no interface binding, so consumers must depend on SegmentIdRepository itself.
        single { SegmentIdRepository(get(), get(), get(named("TreespotDatabaseManager"))) }
        single { RouterNavigationRepository(get()) } bind NavigationRepository::class

        // The segment source depends on the configured router type
        single<StyledSegmentsRepository> {
            // Settings are read only once, when the single is created, so later changes to the
            // router type do not swap the instance already built.
            val routerSettings = TreespotApplication.settings.databaseSettings.routerSettings
            when (routerSettings.routerType) {
                // The NAVIGATION branch is the only one that takes the database loader; the GPX
                // branches resolve just two dependencies by type.
                RouterType.NAVIGATION -> DatabaseStyledSegmentsRepository(
                    get(), get(), get(named("TreespotDatabaseManager")), get()
                )
                // Within GPX, the useExperimentalGpxRepository flag chooses between the two GPX
                // implementations.
                RouterType.GPX -> if (routerSettings.useExperimentalGpxRepository) {
                    GpxStyledSegmentsRepository(get(), get())
                } else {
                    OldGpxStyledSegmentsRepository(get(), get())
                }
                // With routing disabled there is no segment source, and the exception is raised
                // when something first resolves StyledSegmentsRepository, not while the module
                // loads.
                RouterType.NONE -> throw IllegalArgumentException()
            }
        } bind StyledSegmentsRepository::class

        // A factory forwards to the application's static router on every lookup, so Koin never
        // caches or owns that object.
        factory<ControlledRouter> { TreespotApplication.controlledRouter }

        // Unlike the segments single, this factory re-reads the setting on each lookup; if the
        // type changes from GPX to NAVIGATION at runtime, RouterType consumers see NAVIGATION
        // while the segments repository stays the GPX one built first.
        factory<RouterType> { TreespotApplication.settings.databaseSettings.routerSettings.routerType }

        // A single, so the tag cache is shared across every RouteSegmentTagStorage consumer.
        single { CachedRouteSegmentTagStorage(get(named("TreespotDatabaseManager"))) } bind RouteSegmentTagStorage::class

        single {
            CachedRouteSegmentTagValueStorage(get(named("TreespotDatabaseManager")))
        } bind RouteSegmentTagValueStorage::class

        single {
            // Both arguments are resolved by type, so they rely on the tag storage and tag value
            // storage bindings defined just above.
            SqlRouteSegmentTagRepository(get(), get())
        } bind RouteSegmentTagRepository::class

        single { SqlTypeRepository(get(named("TreespotDatabaseManager"))) } bind GuideTypeRepository::class

        // Bound to SegmentStorage whatever the configured router type is.
        single { GpxSegmentStorage(get()) } bind SegmentStorage::class
    }
}
