/*
 * Builds the filter and sort controls shown for a list of items of one category type and marks
 * what the current modifiers select. The result starts with the category picker, followed by the
 * sort options of that type, and for trips by a distance range and a duration range. The
 * categories and trip limits come from the injected repositories and are read again on each call.
 */
package pl.norririo.treespot.navFrameworkRepository.modifier

import kotlin.time.Duration
import kotlin.time.minutes
import org.koin.core.KoinComponent
import org.koin.core.inject
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.navFrameworkRepository.R

/**
 * The modifier screens of the guide's lists: the categories of the items' type, the orders the
 * list offers, and for trips the ranges of their lengths and durations. What the list's modifiers
 * pick is applied; with no category modifier every category is picked.
 */
class TreespotModifierRepresentationRepository : ModifierRepresentationRepository, KoinComponent {

    /**
     * Resolved through Koin on first use, so Koin must be started before any representation is
     * requested.
     */
    private val categoryRepository: CategoryRepository by inject()
    private val tripRepository: TripRepository by inject()

    override suspend fun getRepresentations(
        categoryType: CategoryType,
        modifiers: List<ItemModifier>
    ): List<ModifierViewRepresentation> {
        val representations = mutableListOf<ModifierViewRepresentation>(createCategory(categoryType, modifiers))
        // A sort is shown as selected only when modifiers contains a sort equal to it.
        getSorts(categoryType).mapTo(representations) { (sort, nameResource) ->
            ModifierViewRepresentation.Simple(sort, nameResource, modifiers.contains(sort))
        }
        if (categoryType == CategoryType.TRIP) {
            representations += createTripRanges(modifiers)
        }
        return representations
    }

    private suspend fun createCategory(categoryType: CategoryType, modifiers: List<ItemModifier>): ModifierViewRepresentation {
        val hierarchy = categoryRepository.getCategories(categoryType = categoryType)
        // When there are several Category modifiers, the last one wins. With none, every leaf
        // category is picked: the children of the single parent, or, for a two-level hierarchy,
        // the children of every top category joined in hierarchy order.
        val selected = modifiers.filterIsInstance<ItemModifier.Category>().lastOrNull()?.categories
            ?: when (hierarchy) {
                is CategoryHierarchy.Single -> hierarchy.parent.children
                is CategoryHierarchy.Double -> hierarchy.categories.map { it.children }.flatten()
            }
        return ModifierViewRepresentation.Category(hierarchy, selected)
    }

    private fun getSorts(categoryType: CategoryType): List<Pair<ItemModifier.Sort, Int>> = when (categoryType) {
        CategoryType.EVENT -> listOf(
            ItemModifier.Sort.StartDate to R.string.sort_start_date,
            ItemModifier.Sort.Name(true) to R.string.sort_name
        )
        // Only places and trips can be sorted by distance from the user; events sort by start date
        // instead of weight.
        CategoryType.PLACE, CategoryType.TRIP -> listOf(
            ItemModifier.Sort.Weight(false) to R.string.sort_weight,
            ItemModifier.Sort.Name(true) to R.string.sort_name,
            ItemModifier.Sort.UserLocation to R.string.sort_user_location
        )
        else -> listOf(
            ItemModifier.Sort.Weight(false) to R.string.sort_weight,
            ItemModifier.Sort.Name(true) to R.string.sort_name
        )
    }

    private suspend fun createTripRanges(modifiers: List<ItemModifier>): List<ModifierViewRepresentation> {
        // All trips are loaded regardless of the modifiers, so the range limits describe every
        // trip rather than the current filter.
        val trips = tripRepository.getTrips(ItemSqlBuilder().filterByType { Trip }.withSimple().withTripAttributes().buildSql())
        // With no trips, both maxima fall back to zero.
        val longestDistance = trips.map { it.distance }.maxOrNull() ?: 0.meters
        val longestDuration: Duration = trips.map { it.duration }.maxOrNull() ?: 0.minutes
        val distance = modifiers.filterIsInstance<ItemModifier.Distance>().lastOrNull()
        val duration = modifiers.filterIsInstance<ItemModifier.Duration>().lastOrNull()
        // Each bound falls back on its own. With trips of 3000 m and 12000 m and no Distance
        // modifier, the result is TripDistance(12000 m, 0 m, 12000 m). A Distance modifier from
        // 2000 m to 5000 m gives TripDistance(12000 m, 2000 m, 5000 m).
        return listOf(
            ModifierViewRepresentation.TripDistance(
                longestDistance,
                distance?.from ?: 0.meters,
                distance?.to ?: longestDistance
            ),
            ModifierViewRepresentation.TripDuration(
                longestDuration,
                duration?.from ?: 0.minutes,
                duration?.to ?: longestDuration
            )
        )
    }
}
