/*
 * Reads the guide database through the repositories in Koin without any screens. The test builds
 * the database and router, then loads articles, a place, a trip and its route, the type of a
 * scanned id, and a filtered place list. Lists go through load, where SqlItemModifierHandler
 * applies modifiers to an ItemSqlBuilder query and passes the RawSql to a repository.
 * GuideDataTestApplication starts Koin for each test, and tearDown stops it.
 */
package pl.norririo.treespot.navFrameworkRepository

import android.os.Looper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.router.RouterInitializationService
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routing.TurnsConfiguration
import pl.norririo.library.navigationEngine.routing.generateTurns
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListPositionableItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.TripTrace
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.type.GuideTypeRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = GuideDataTestApplication::class)
class AppNavRepositoryModuleTest : KoinComponent {

    @After
    fun tearDown() {
        // Stops the global Koin context so the next test's application can start its own.
        stopKoin()
    }

    // A list's query with the modifiers applied, as the list view models run it
    private fun <T> load(builder: () -> ItemSqlBuilder, modifiers: List<ItemModifier>, read: suspend (RawSql) -> List<T>): List<T> {
        // Stays empty if the repository returns nothing or if the callback never runs.
        var items = emptyList<T>()
        // The handler passes the finished RawSql to the callback, which stores what the repository
        // read; runBlocking returns only after handle has finished.
        runBlocking { SqlItemModifierHandler(builder, { items = read(it) }).handle(modifiers) }
        return items
    }

    @Test
    fun readsTheGuideThroughTheRepositories() {
        // The guide database from the assets and the router, as the app builds them at start
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        // The manager needs this configuration before createDatabase can build the database.
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(RuntimeEnvironment.getApplication(), listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
        // The styled map is awaited with a 10 s timeout, so a hung router fails the test instead
        // of blocking it. Idling the main looper then runs whatever the start posted there.
        RouterInitializationService.defaultStart()
        runBlocking { withTimeout(10_000) { TreespotApplication.controlledRouter.getStyledMap() } }
        shadowOf(Looper.getMainLooper()).idle()

        // The articles in the article list's order: by weight, heaviest first
        val articles: List<Article> = load(
            { ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }.withSimple().withWeight() },
            listOf(ItemModifier.Sort.Weight(false))
        ) { get<ArticleRepository>().getArticles(it) }
        assertEquals(listOf(50, 51), articles.map { it.id.rawValue })
        assertEquals(listOf("About the Upper San valley", "History of Sianki"), articles.map { it.name })

        // Detail repositories are suspend calls, so each one runs inside runBlocking.
        val article = runBlocking { get<ArticleDetailRepository>().getArticleDetail(ItemId(50)) }
        assertEquals(listOf(291), article.multimedia.map { it.id })

        // A place with its pictures, sound, panorama and old photo
        val place = runBlocking { get<PlaceDetailRepository>().getPlaceDetail(ItemId(25)) }
        assertEquals("Church in Sianki", place.name)
        // Multimedia follows ids 201 to 204: index 0 is a scaled image, and index 2 is a panorama.
        assertEquals(listOf(201, 202, 203, 204), place.multimedia.map { it.id })
        assertTrue(place.multimedia[0] is ItemMultimedia.ScaledPhoto.Image)
        assertEquals(listOf("Church in Sianki"), place.titledAudio.map { it.title })
        assertTrue(place.multimedia[2] is ItemMultimedia.ScaledPhoto.Panorama)
        // !! fails the test at once if the place has no old photo. The old photo must be the last
        // multimedia entry, 204.
        val oldPhoto = place.oldPhoto!!
        assertEquals(204, oldPhoto.id)
        // A delta of 0.0 demands the exact stored latitude.
        assertEquals(49.0172, oldPhoto.userPosition.latitude, 0.0)
        // Categories are sorted before the comparison, so their stored order does not matter; the
        // same holds for related trips below.
        assertEquals(listOf(1, 21, 22), place.inCategories.map { it.id }.sorted())
        assertEquals(listOf("Altitude" to "640"), place.params.map { it.parameter.name to it.value })
        assertEquals(listOf(8, 13), place.relatedTrips.map { it.id.rawValue }.sorted())
        assertEquals(listOf("+48134610001", "+48134610002"), place.numbers.numbers)
        assertFalse(place.isFavourite)

        // A trip with its places in their order along it, and its route: segment 2 is walked
        // backwards, so every segment starts where the one before it ends
        val trip = runBlocking { get<TripDetailRepository>().getTripDetail(ItemId(13)) }
        assertEquals(listOf(25, 27, 28, 30, 31), trip.places.map { it.id.rawValue })
        assertEquals(listOf(1, 2, 3, 4), trip.trace.map { it.segment.id })
        // Only segment 2 is reversed. getAllPoints of a one-segment trace gives each leg in
        // walking direction, and zipWithNext then checks that each leg's last point equals the
        // next leg's first.
        assertEquals(listOf(false, true, false, false), trip.trace.map { it.attribute.isReversed })
        val legs = trip.trace.map { TripTrace(listOf(it)).getAllPoints() }
        legs.zipWithNext { leg, next ->
            assertEquals(leg.last().latitude to leg.last().longitude, next.first().latitude to next.first().longitude)
        }
        assertEquals(1, trip.photosCount)
        assertNotNull(trip.loadNavigation(NavigationType.FOOT))
        // Turns come from all of the trace's points with the default TurnsConfiguration. With ==
        // on doubles, a turn must carry exactly 49.011 and 22.826.
        val turns = generateTurns(NavigationType.FOOT, TripTrace(trip.trace).getAllPoints(), TurnsConfiguration())
        assertTrue(turns.any { it.latitude == 49.011 && it.longitude == 22.826 })

        // What a scanned item id opens
        assertEquals(CategoryType.TRIP, runBlocking { get<GuideTypeRepository>().getType(ItemId(13)) })
        // Id 999 must give CategoryType.ERROR, and the call must return rather than throw.
        assertEquals(CategoryType.ERROR, runBlocking { get<GuideTypeRepository>().getType(ItemId(999)) })

        // Places of the place list filtered by name, as the place list filters them (the query,
        // then the loaded list): one filter matches nothing, another two places
        val placeList = {
            ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
                .filterByPublicCategory { FilterOption.EQ(it, 1) }
                .withSimple()
        }
        // Filters and sorts a list that is already loaded; the two-stage check needs both the
        // query and this handler.
        val listHandler = ListPositionableItemModifierHandler<Place>()
        val noneModifiers = listOf(ItemModifier.Name("Zakopane"), ItemModifier.Sort.Name(true))
        val noPlaces = load(placeList, noneModifiers) { get<PlaceRepository>().getPlaces(it) }
        // The query alone still returns all five places of public category 1, so the name is not
        // filtered in SQL; only the list handler removes them all.
        assertEquals(5, noPlaces.size)
        assertTrue(listHandler.handle(noneModifiers, noPlaces).isEmpty())
        val siankiModifiers = listOf(ItemModifier.Name("sianki"), ItemModifier.Sort.Name(true))
        val placesInSianki = load(placeList, siankiModifiers) { get<PlaceRepository>().getPlaces(it) }
        // Lower-case sianki still matches both Sianki places, so the name match ignores case, and
        // Sort.Name(true) puts Church before Manor.
        assertEquals(listOf("Church in Sianki", "Manor in Sianki"), listHandler.handle(siankiModifiers, placesInSianki).map { it.name })
    }
}
