package pl.norririo.treespot.appGuide.modifier.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

sealed class ModifierViewResult : ViewResult<ModifierViewState> {

    class Loaded(val modifiers: List<ModifierViewRepresentation>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(modifiers = modifiers)
    }

    /**
     * The same choices, picked as the default modifiers pick them: the sort that is among them,
     * their categories and whole ranges.
     */
    class ResetToDefault(val defaultModifiers: List<ItemModifier>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(
            modifiers = lastState.modifiers.map { representation ->
                when (representation) {
                    is ModifierViewRepresentation.Simple ->
                        representation.copy(isApplied = representation.itemModifier in defaultModifiers)
                    is ModifierViewRepresentation.Category ->
                        representation.copy(selectedCategories = defaultModifiers.filterIsInstance<ItemModifier.Category>().flatMap { it.categories })
                    is ModifierViewRepresentation.TripDistance ->
                        representation.copy(pickedFrom = representation.longestTripDistance * 0, pickedTo = representation.longestTripDistance)
                    is ModifierViewRepresentation.TripDuration ->
                        representation.copy(pickedFrom = representation.longestTripDuration * 0, pickedTo = representation.longestTripDuration)
                }
            }
        )
    }
}
