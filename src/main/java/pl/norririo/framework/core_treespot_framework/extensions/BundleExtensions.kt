/*
 * Put and get helpers for the id and item id keys; the getters return null, not getInt's default
 * 0, when the key is absent.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.os.Bundle

const val ID_KEY = "id"
const val ITEM_ID_KEY = "item_id"

fun Bundle.putId(id: Int): Bundle = apply { putInt(ID_KEY, id) }

/**
 * Null when no id was put.
 */
fun Bundle.getId(): Int? = if (containsKey(ID_KEY)) getInt(ID_KEY) else null

fun Bundle.putItemId(itemId: Int): Bundle = apply { putInt(ITEM_ID_KEY, itemId) }

fun Bundle.getItemId(): Int? = if (containsKey(ITEM_ID_KEY)) getInt(ITEM_ID_KEY) else null
