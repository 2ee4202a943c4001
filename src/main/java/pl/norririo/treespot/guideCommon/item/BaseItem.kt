package pl.norririo.treespot.guideCommon.item

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Photographed

/**
 * An item of the guide: a place, trip, event or article, with its main category.
 */
interface BaseItem : IdentifiableEntity, Named, Photographed {
    val id: ItemId
    val categoryId: Int
}
