package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Queries on guide items (places, trips, events, articles). The filter and sort lambdas get the
 * column to compare, e.g. filterById { FilterOption.EQ(it, 25) }. Names and descriptions are those
 * of the current language; items without a translation in it are left out.
 */
class ItemSqlBuilder : BaseSqlBuilder() {

    override fun getTableName() = "item"
    override fun idColumn() = "item.id"

    /**
     * Named item types for filterByType, e.g. filterByType { Trip }.
     */
    class TypeFilter(private val column: String) {
        val Trip get() = FilterOption.EQ(column, CategoryType.TRIP.text)
        fun withEvents() = FilterOption.EQ(column, CategoryType.EVENT.text)
    }

    fun withType() = withColumns("item.type")

    fun withName(): ItemSqlBuilder {
        joins.add(
            InnerJoin(
                "item_translation",
                "item.id",
                "item_translation.item_id",
                Where.SimpleWhere("item_translation.lang = ?", language)
            )
        )
        return withColumns("item_translation.name")
    }

    fun withCategoryId() = withColumns("item.category_id")

    fun withAddress() = withColumns("item.address")

    fun withPostalCode() = withColumns("item.postal_code")

    fun withCity() = withColumns("item.city")

    fun withWeight() = withColumns("item.weight")

    fun withDateModify() = withColumns("item.date_modify")

    /**
     * Distance in metres and duration in minutes.
     */
    fun withTripAttributes() = withColumns("item.distance", "item.duration")

    fun withEventAttributes() = withColumns("item.start_date", "item.end_date")

    /**
     * What lists show: type, name, category, position and picture.
     */
    fun withSimple() = withType().withName().withCategoryId()
        .withColumns("item.latitude", "item.longitude", "item.altitude", "item.picture_id")

    /**
     * What an item's detail shows.
     */
    fun withAllForItem() = withSimple().withAddress().withPostalCode().withCity().withWeight().withDateModify()
        .withColumns(
            "item.parent_id",
            "item.date_add",
            "item_translation.description",
            "item.www",
            "item.email",
            "item.phones",
            "item.is_recommended"
        )

    /**
     * in_planner: 1 when the user keeps the item in the planner (PlannerInterferer's table).
     */
    fun withInPlanner() = apply { columns.add("($IN_PLANNER) AS in_planner") }

    fun withHasSound() = withMultimediaCount(MultimediaType.SOUND)

    fun withHasPanorama() = withMultimediaCount(MultimediaType.PANORAMA)

    /**
     * Type values may be CategoryTypes, compared by their text.
     */
    fun filterByType(option: TypeFilter.(String) -> FilterOption) = apply {
        filter(TypeFilter("item.type").option("item.type").withTypeText())
    }

    fun filterById(option: (String) -> FilterOption) = apply { filter(option("item.id")) }

    /**
     * Items with any category that passes the option.
     */
    fun filterByAnyCategoryId(option: (String) -> FilterOption) =
        withCondition("item.id IN (SELECT item_category.item_id FROM item_category WHERE %s)", option("item_category.category_id"))

    /**
     * Items whose main category's is_public column passes the option.
     */
    fun filterByPublicCategory(option: (String) -> FilterOption) =
        withCondition("item.category_id IN (SELECT category.id FROM category WHERE %s)", option("category.is_public"))

    /**
     * Trips that go along any route segment whose id passes the option.
     */
    fun filterBySegmentId(option: (String) -> FilterOption) =
        withCondition("item.id IN (SELECT trip_segment.trip_id FROM trip_segment WHERE %s)", option("trip_segment.segment_id"))

    /**
     * Items with any multimedia whose type passes the option.
     */
    fun filterByMultimediaType(option: (String) -> FilterOption) =
        withCondition("item.id IN (SELECT multimedia.item_id FROM multimedia WHERE %s)", option("multimedia.type"))

    /**
     * Trips through the places that pass the option.
     */
    fun filterTripsThroughPlace(option: (String) -> FilterOption) =
        withCondition("item.id IN (SELECT trip_place.trip_id FROM trip_place WHERE %s)", option("trip_place.item_id"))

    /**
     * Places of the trips that pass the option.
     */
    fun filterByTripId(option: (String) -> FilterOption): ItemSqlBuilder {
        joins.add(InnerJoin("trip_place", "item.id", "trip_place.item_id"))
        filter(option("trip_place.trip_id"))
        return this
    }

    fun filterByRecommended(option: (String) -> FilterOption) = apply { filter(option("item.is_recommended")) }

    fun filterWithPosition() = apply {
        wheres.add(Where.SimpleWhere("item.latitude IS NOT NULL AND item.longitude IS NOT NULL"))
    }

    /**
     * Trips that take from fromMinutes to toMinutes.
     */
    fun filterByDuration(fromMinutes: Long, toMinutes: Long) = apply {
        wheres.add(Where.SimpleWhere("item.duration BETWEEN ? AND ?", fromMinutes, toMinutes))
    }

    /**
     * Trips from fromMeters to toMeters long.
     */
    fun filterByDistance(fromMeters: Double, toMeters: Double) = apply {
        wheres.add(Where.SimpleWhere("item.distance BETWEEN ? AND ?", fromMeters, toMeters))
    }

    /**
     * Items the user keeps in the planner (PlannerInterferer's table).
     */
    fun filterInPlanner() = apply {
        wheres.add(Where.SimpleWhere(IN_PLANNER))
    }

    fun sortByName(option: (String) -> SortOption) = withName().apply { sort(option("item_translation.name")) }

    fun sortByStartDate(option: (String) -> SortOption) = apply { sort(option("item.start_date")) }

    fun sortByWeight(option: (String) -> SortOption) = apply { sort(option("item.weight")) }

    /**
     * By the place's distance from the beginning of the trip of filterByTripId.
     */
    fun sortByDistanceFromTripBeginning(option: (String) -> SortOption) =
        apply { sort(option("trip_place.distance")) }

    /**
     * By the place's smallest distance from the beginning of any trip it is on.
     */
    fun sortTripPlacesByDistance(option: (String) -> SortOption) =
        apply { sort(option("(SELECT MIN(trip_place.distance) FROM trip_place WHERE trip_place.item_id = item.id)")) }

    private companion object {
        const val IN_PLANNER = "item.id IN (SELECT planner.item_id FROM planner)"
    }

    private fun withColumns(vararg names: String) = apply { columns.addAll(names) }

    private fun withMultimediaCount(type: MultimediaType) = apply {
        addColumn(
            "(SELECT COUNT(*) FROM multimedia WHERE multimedia.item_id = item.id AND multimedia.type = ?) AS ${type.specificColumnName}",
            type.value
        )
    }

    private fun withCondition(sqlFormat: String, option: FilterOption) = apply {
        val condition = option.toRawSql()
        wheres.add(Where.SimpleWhere(sqlFormat.format(condition.sql), *condition.arguments.toTypedArray()))
    }

    private fun FilterOption.withTypeText(): FilterOption {
        val text = { value: Any -> (value as? CategoryType)?.text ?: value }
        return when (this) {
            is FilterOption.EQ -> FilterOption.EQ(column, text(value))
            is FilterOption.NIN -> FilterOption.NIN(column, values.map(text))
            is FilterOption.IN -> FilterOption.IN(column, values.map(text))
        }
    }
}
