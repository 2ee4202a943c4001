/*
 * Builds the detail data of one place or event from the item database. getPlaceDetail first
 * gathers multimedia, categories and parameter values through their repositories in the caller's
 * context. It then switches to the IO dispatcher to load the trips that pass through the place and
 * the item row itself. All of these are joined into one PlaceDetail, with the place and trip
 * columns decoded by PrimitivesItemConverter.
 */
package pl.norririo.treespot.navFrameworkRepository.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterRepository
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Www

class PlaceDetailBridgeRepository(
    private val simpleLoader: SimpleLoader,
    private val itemMultimediaRepository: ItemMultimediaRepository,
    private val categoryRepository: CategoryRepository,
    private val parameterRepository: ParameterRepository
) : PlaceDetailRepository {

    /**
     * Throws NoSuchElementException when there is no place of that id. relatedTrips are the trips
     * through the place.
     */
    override suspend fun getPlaceDetail(itemId: ItemId): PlaceDetail {
        // These three lookups run one after another before the dispatcher switch. The row lambda
        // below captures their results, so they must be ready before the item query is read.
        val multimedia = itemMultimediaRepository.get(itemId)
        val categories = categoryRepository.getCategoriesOf(itemId)
        val params = parameterRepository.getValuesForItem(itemId)
        return withContext(DispatcherProvider.IO) {
            // The trips query selects only trips linked to this place, with the simple and trip
            // columns that convertTrip reads; readItems gets an empty modifier block.
            val tripsSql = ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes()
                .filterTripsThroughPlace { FilterOption.EQ(it, itemId.rawValue) }
                .buildSql()
            val relatedTrips = simpleLoader.simpleLoad(tripsSql).readItems({}, PrimitivesItemConverter::convertTrip)
            // The type filter accepts both PLACE and EVENT, so an event id also yields a
            // PlaceDetail. withInPlanner adds the in_planner column that is read as isFavourite.
            val sql = ItemSqlBuilder().withAllForItem().withInPlanner()
                .filterByType { FilterOption.IN(it, listOf(CategoryType.PLACE, CategoryType.EVENT)) }
                .filterById { FilterOption.EQ(it, itemId.rawValue) }
                .buildSql()
            simpleLoader.simpleLoad(sql)?.use { cursor ->
                CursorPrimitivesReader(cursor).readToList {
                    // Read first so that it can stand in for a NULL date_modify below; likewise a
                    // NULL parent_id becomes ItemId(0).
                    val dateAdd = getDate("item.date_add")
                    PlaceDetail(
                        place = PrimitivesItemConverter.convertPlace(this, null),
                        description = HtmlDescription(getString("item_translation.description")),
                        isRecommended = getBoolean("item.is_recommended"),
                        www = Www(getString("item.www")),
                        email = EmailAddress(getString("item.email")),
                        numbers = readPhoneNumbers(),
                        parentId = ItemId(getNullableInt("item.parent_id") ?: 0),
                        isFavourite = getBoolean("in_planner"),
                        inCategories = categories,
                        multimedia = multimedia,
                        relatedTrips = relatedTrips,
                        dateAdd = dateAdd,
                        dateModify = getDate("item.date_modify") ?: dateAdd,
                        params = params
                    )
                }
            }.orEmpty().first()
        }
    }
}
