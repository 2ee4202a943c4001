package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

interface ModifierRepresentationRepository {
    /**
     * What the modifier screen of a list of categoryType items shows, with the list's current
     * modifiers applied.
     */
    suspend fun getRepresentations(
        categoryType: CategoryType,
        modifiers: List<ItemModifier>
    ): List<ModifierViewRepresentation>
}
