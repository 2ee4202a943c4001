package pl.norririo.treespot.appGuide.modifier.viewData

import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * The choices of a filter screen, each with what is picked in it.
 */
data class ModifierViewState(
    val modifiers: List<ModifierViewRepresentation> = emptyList()
)
