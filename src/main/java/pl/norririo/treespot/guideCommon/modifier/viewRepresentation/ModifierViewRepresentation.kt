package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import androidx.annotation.StringRes
import kotlin.time.Duration
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.category.Category as ItemCategory

/**
 * What a modifier screen shows for the modifiers of a list: an option (nameResource) that is on
 * or off, the categories to pick from, or the ranges of the trips' lengths and durations.
 */
sealed class ModifierViewRepresentation {

    data class Simple(
        val itemModifier: ItemModifier,
        @StringRes val nameResource: Int,
        val isApplied: Boolean
    ) : ModifierViewRepresentation()

    data class Category(
        val categoryHierarchy: CategoryHierarchy,
        val selectedCategories: List<ItemCategory.Child>
    ) : ModifierViewRepresentation()

    data class TripDistance(
        val longestTripDistance: Distance,
        val pickedFrom: Distance,
        val pickedTo: Distance
    ) : ModifierViewRepresentation()

    data class TripDuration(
        val longestTripDuration: Duration,
        val pickedFrom: Duration,
        val pickedTo: Duration
    ) : ModifierViewRepresentation()
}
