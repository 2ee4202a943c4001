package pl.norririo.treespot.guideCommon.item

import android.os.Bundle

/**
 * The function form of Bundle.putItemId.
 */
fun putItemId(bundle: Bundle, itemId: ItemId): Bundle = bundle.putItemId(itemId)
