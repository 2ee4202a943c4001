/*
 * Results that update the filter screen's state. Loaded replaces the list of modifier
 * representations outright, while ResetToDefault keeps the same representations in the same order
 * and only rewrites what is picked in each from a list of default modifiers.
 */
package pl.norririo.treespot.appGuide.modifier.viewData

import kotlin.time.minutes
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

sealed class ModifierViewResult : ViewResult<ModifierViewState> {

    class Loaded(val modifiers: List<ModifierViewRepresentation>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(modifiers = modifiers)
    }

    /**
     * The same choices, picked as the default modifiers pick them: the sorts among them, their
     * categories (all without a category modifier) and their ranges (the whole ones without).
     */
    class ResetToDefault(val defaultModifiers: List<ItemModifier>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState): ModifierViewState {
            // Only the last Category, Distance and Duration modifier in the defaults counts;
            // earlier ones of the same kind are ignored, and a missing kind gives null and the
            // fallbacks below.
            val category = defaultModifiers.filterIsInstance<ItemModifier.Category>().lastOrNull()
            val distance = defaultModifiers.filterIsInstance<ItemModifier.Distance>().lastOrNull()
            val duration = defaultModifiers.filterIsInstance<ItemModifier.Duration>().lastOrNull()
            // A Simple representation is applied only if its modifier equals one in the defaults.
            // With no Category modifier, a Single hierarchy selects its parent's children and a
            // Double one the children of all its categories. Example: defaults with a Distance
            // from 0 m to 5 km and no Duration set the distance range to 0 m–5 km and the duration
            // range to 0 min up to longestTripDuration.
            return lastState.copy(modifiers = lastState.modifiers.map { representation ->
                when (representation) {
                    is ModifierViewRepresentation.Simple -> representation.copy(isApplied = representation.itemModifier in defaultModifiers)
                    is ModifierViewRepresentation.Category -> representation.copy(
                        selectedCategories = category?.categories ?: when (val hierarchy = representation.categoryHierarchy) {
                            is CategoryHierarchy.Single -> hierarchy.parent.children
                            is CategoryHierarchy.Double -> hierarchy.categories.map { it.children }.flatten()
                        }
                    )
                    is ModifierViewRepresentation.TripDistance -> representation.copy(
                        pickedFrom = distance?.from ?: 0.meters,
                        pickedTo = distance?.to ?: representation.longestTripDistance
                    )
                    is ModifierViewRepresentation.TripDuration -> representation.copy(
                        pickedFrom = duration?.from ?: 0.minutes,
                        pickedTo = duration?.to ?: representation.longestTripDuration
                    )
                }
            })
        }
    }
}
