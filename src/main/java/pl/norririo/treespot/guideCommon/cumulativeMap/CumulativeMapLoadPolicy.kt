package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * What the cumulative map loads, each kind with the modifiers of its list.
 */
sealed class CumulativeMapLoadPolicy {
    abstract val modifiers: List<ItemModifier>

    class Places(override val modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy()

    class Trip(override val modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy()

    class Events(override val modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy()
}
