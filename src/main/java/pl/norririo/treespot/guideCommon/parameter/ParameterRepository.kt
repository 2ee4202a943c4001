package pl.norririo.treespot.guideCommon.parameter

import pl.norririo.treespot.guideCommon.item.ItemId

interface ParameterRepository {
    /**
     * The values of the item's parameters that are not hidden.
     */
    suspend fun getValuesForItem(itemId: ItemId): List<ParameterValue>
}
