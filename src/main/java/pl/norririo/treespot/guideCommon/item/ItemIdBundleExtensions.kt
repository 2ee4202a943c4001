package pl.norririo.treespot.guideCommon.item

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.extensions.ITEM_ID_KEY

/**
 * Under the same key as the framework's Int item id, so either form reads what the other put.
 */
fun Bundle.putItemId(itemId: ItemId): Bundle = apply { putInt(ITEM_ID_KEY, itemId.rawValue) }

/**
 * Null when no item id was put.
 */
fun Bundle.getItemId(): ItemId? = if (containsKey(ITEM_ID_KEY)) ItemId(getInt(ITEM_ID_KEY)) else null
