package pl.norririo.treespot.guideCommon.modifier.handler.list

import pl.norririo.library.android_utils_library.removePolishSignsAndLowerCase
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.treespotCommon.baseItem.Named

/**
 * Applies to a loaded list what the query left to it: Name keeps the items with a word beginning
 * with each word of the query, whatever the case and Polish letters ("zrodla" finds "Źródła Sanu").
 */
open class ListItemModifierHandler<T : Named> {

    open fun handle(modifiers: List<ItemModifier>, items: List<T>): List<T> =
        modifiers.fold(items) { list, modifier ->
            when (modifier) {
                is ItemModifier.Name -> filterByName(modifier.query, list)
                else -> list
            }
        }

    private fun filterByName(query: String, items: List<T>): List<T> {
        val queryWords = removePolishSignsAndLowerCase(query.toLowerCase()).split(" ").filter { it.isNotEmpty() }
        return items.filter { item ->
            queryWords.all { queryWord -> item.wordsTable.any { it.startsWith(queryWord) } }
        }
    }
}
