package pl.norririo.treespot.guideCommon.item

import pl.norririo.treespot.treespotCommon.baseItem.Positionable

/**
 * An item with a place on the map.
 */
interface BasePositionableItem : BaseItem, Positionable
