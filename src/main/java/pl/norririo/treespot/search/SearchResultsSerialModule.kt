package pl.norririo.treespot.search

import kotlinx.serialization.modules.SerializersModule
import pl.norririo.library.globalSearchLibrary.globalSearchView.state.GlobalSearchState
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.treespot.guideCommon.search.result.SearchResultArticle
import pl.norririo.treespot.guideCommon.search.result.SearchResultEvent
import pl.norririo.treespot.guideCommon.search.result.SearchResultLocation
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace
import pl.norririo.treespot.guideCommon.search.result.SearchResultTrip
import pl.norririo.treespot.search.results.SearchResultSelectFromMap
import pl.norririo.treespot.search.results.SearchResultSelectedLocation
import pl.norririo.treespot.search.results.SearchResultUserLocation

/**
 * The SearchResult subclasses that a saved global search state may hold (its selected result is
 * polymorphic). This is the one place where the app's SearchResult subclasses are registered.
 */
val searchResultsSerialModule = SerializersModule {
    polymorphic(SearchResult::class) {
        DefaultSearchResult.Id::class with DefaultSearchResult.Id.serializer()
        SearchResultSelectFromMap::class with SearchResultSelectFromMap.serializer()
        SearchResultUserLocation::class with SearchResultUserLocation.serializer()
        SearchResultSelectedLocation::class with SearchResultSelectedLocation.serializer()
        SearchResultArticle::class with SearchResultArticle.serializer()
        SearchResultEvent::class with SearchResultEvent.serializer()
        SearchResultPlace::class with SearchResultPlace.serializer()
        SearchResultTrip::class with SearchResultTrip.serializer()
        SearchResultLocation::class with SearchResultLocation.serializer()
        // application_core (SearchResultScreen.*) joins here
    }
}

/**
 * Called once when the app starts, after Core.appContext is set (the object results read it).
 */
fun installSearchResultsSerialModule() {
    GlobalSearchState.bundleSerializer.install(searchResultsSerialModule)
}
