/*
 * Pairs an item with its position in the list.
 */
package pl.norririo.library.lists.recyclerView.touch

class TouchResult<T>(val item: T, val position: Int)
