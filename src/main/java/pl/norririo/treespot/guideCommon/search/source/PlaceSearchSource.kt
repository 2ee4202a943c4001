/*
 * Supplies place entries to the search library: loadEntities builds a query for items whose
 * category type is PLACE and passes it to the repository, and mapToSearchResult turns each Place
 * into a SearchResultPlace whose queryKey is the place name. Factory holds the repository and
 * returns a new source each time create is called.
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
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace

class PlaceSearchSource(val placeRepository: PlaceRepository) :
    CachedSearchSource<Place>() {

    class Factory(val placeRepository: PlaceRepository) : SourceFactory {
        override fun create(): SearchSource {
            return PlaceSearchSource(placeRepository)
        }
    }

    /**
     * The id and name pass straight through; the icon is the medium category photo, with no
     * fallback argument.
     */
    override suspend fun mapToSearchResult(entity: Place): SearchResult {
        return SearchResultPlace(
            id = entity.id,
            queryKey = entity.name,
            icon = entity.getCategoryPhoto(ImageSize.MEDIUM),
        )
    }

    override suspend fun loadEntities(): MutableList<Place> {
        val sqlSimplePlace = SqlBuilder.buildSql(ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.PLACE) })
        // toMutableList makes a new list to fit the MutableList return type of the hook.
        return placeRepository.getPlaces(
            sqlSimplePlace,
        ).toMutableList()
    }
}
