package pl.norririo.treespot.guideCommon.type

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId

interface GuideTypeRepository {
    /**
     * CategoryType.ERROR when there is no item of that id.
     */
    suspend fun getType(id: ItemId): CategoryType
}
