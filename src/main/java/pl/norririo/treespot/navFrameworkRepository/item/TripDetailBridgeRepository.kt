/*
 * Builds the detail data of one trip. Multimedia, parameter values and the trip's styled route
 * segments are gathered first in the caller's context, and the photo list is derived from the
 * multimedia. Then, on the IO dispatcher, it loads the places along the trip and the trip row. All
 * of these are combined into one TripDetail.
 */
package pl.norririo.treespot.navFrameworkRepository.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.parameter.ParameterRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

class TripDetailBridgeRepository(
    private val simpleLoader: SimpleLoader,
    private val itemMultimediaRepository: ItemMultimediaRepository,
    private val parameterRepository: ParameterRepository,
    private val styledSegmentsRepository: StyledSegmentsRepository
) : TripDetailRepository {

    /**
     * Throws NoSuchElementException when there is no trip of that id. The places come in their
     * order along the trip; photos are the trip's pictures in the app's photo size.
     */
    override suspend fun getTripDetail(tripId: ItemId): TripDetail {
        val multimedia = itemMultimediaRepository.get(tripId)
        val params = parameterRepository.getValuesForItem(tripId)
        // The trace is requested with a single Id modifier, so only this trip's segments are
        // selected.
        val trace = styledSegmentsRepository.getSegmentsWithAttributes(listOf(ItemModifier.Id(tripId)))
        // Only Image items that are left after filterNoRole pass; panoramas, films and other kinds
        // remain only in multimedia. Each image is taken at the photo size from the app settings.
        val photos = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
            .map { it.getWithDescription(TreespotApplication.settings.photoSize) }
        return withContext(DispatcherProvider.IO) {
            // Places linked to the trip, ordered ascending by distance from the trip's start. The
            // address, postal code and city columns let convertPlace fill those fields instead of
            // empty strings.
            val placesSql = ItemSqlBuilder().withSimple().withAddress().withPostalCode().withCity()
                .filterByTripId { FilterOption.EQ(it, tripId.rawValue) }
                .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
                .buildSql()
            val places = simpleLoader.simpleLoad(placesSql).readItems({}, PrimitivesItemConverter::convertPlace)
            // withTripAttributes gives convertTrip the distance and duration, and withInPlanner
            // adds the in_planner column that is read as isInFavourites.
            val sql = ItemSqlBuilder().filterByType { Trip }.withAllForItem().withTripAttributes().withInPlanner()
                .filterById { FilterOption.EQ(it, tripId.rawValue) }
                .buildSql()
            simpleLoader.simpleLoad(sql)?.use { cursor ->
                CursorPrimitivesReader(cursor).readToList {
                    // Read first so that a NULL date_modify can fall back to it.
                    val dateAdd = getDate("item.date_add")
                    TripDetail(
                        trip = PrimitivesItemConverter.convertTrip(this, null),
                        description = HtmlDescription(getString("item_translation.description")),
                        trace = trace,
                        photos = photos,
                        places = places,
                        multimedia = multimedia,
                        isInFavourites = getBoolean("in_planner"),
                        dateAdd = dateAdd,
                        dateModify = getDate("item.date_modify") ?: dateAdd,
                        params = params
                    )
                }
            }.orEmpty().first()
        }
    }
}
