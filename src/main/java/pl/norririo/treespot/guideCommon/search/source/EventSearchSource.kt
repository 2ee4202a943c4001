/*
 * Supplies event entries to the search library: loadEntities builds one query for items whose
 * category type is EVENT and hands it to the repository, and mapToSearchResult turns each Event
 * into a SearchResultEvent keyed by its name. Factory builds a fresh source on each create call
 * from the repository it holds.
 */
package pl.norririo.treespot.guideCommon.search.source

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.CachedSearchSource
import pl.norririo.library.searchLibrary.source.SearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultEvent

class EventSearchSource(val eventRepository: EventRepository) :
    CachedSearchSource<Event>() {

    class Factory(val eventRepository: EventRepository) :
        SourceFactory {
        override fun create(): SearchSource {
            return EventSearchSource(eventRepository)
        }
    }

    override suspend fun mapToSearchResult(entity: Event): SearchResult {
        // The icon is taken from getCategoryPhoto at medium size, and no fallback photo is passed
        // here.
        return SearchResultEvent(
            id = entity.id,
            queryKey = entity.name,
            icon = entity.getCategoryPhoto(ImageSize.MEDIUM)
        )
    }

    override suspend fun loadEntities(): MutableList<Event> {
        // Among these sources only events chain withEventAttributes onto the builder, after the
        // simple columns and type filter.
        val sqlSimpleEvent = SqlBuilder.buildSql(
            ItemSqlBuilder().withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.EVENT) }
                .withEventAttributes()
        )
        return eventRepository.getEvents(
            sqlSimpleEvent,
        ).toMutableList()
    }
}
