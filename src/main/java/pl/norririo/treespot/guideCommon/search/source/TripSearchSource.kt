/*
 * Supplies trip entries to the search library: loadEntities asks the repository for items whose
 * category type is TRIP, and mapToSearchResult turns each Trip into a SearchResultTrip keyed by
 * its name. Factory keeps the repository and builds a new source on each create call.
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
import pl.norririo.treespot.guideCommon.search.result.SearchResultTrip
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

class TripSearchSource(
    val tripRepository: TripRepository
) : CachedSearchSource<Trip>() {

    /**
     * Each create call returns a separate TripSearchSource, so state kept by CachedSearchSource is
     * not shared between them.
     */
    class Factory(
        val tripRepository: TripRepository
    ): SourceFactory {
        override fun create(): SearchSource {
            return TripSearchSource(tripRepository)
        }
    }

    /**
     * The icon is filled from the trip's medium category photo.
     */
    override suspend fun mapToSearchResult(entity: Trip): SearchResult {
        return SearchResultTrip(
            id = entity.id,
            queryKey = entity.name,
            icon = entity.getCategoryPhoto(ImageSize.MEDIUM),
        )
    }

    override suspend fun loadEntities(): MutableList<Trip> {
        // withSimple plus the type filter is the same query shape as the article and place
        // sources, differing only in the category type.
        val sqlSimpleTrip = SqlBuilder.buildSql(
                    ItemSqlBuilder().withSimple()
                        .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
                )
        return tripRepository.getTrips(
            sqlSimpleTrip,
        ).toMutableList()
    }
}
