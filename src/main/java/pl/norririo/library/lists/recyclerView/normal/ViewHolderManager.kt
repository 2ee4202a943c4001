package pl.norririo.library.lists.recyclerView.normal

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Tells the adapters which row type an item has and creates the holder for each type.
 */
abstract class ViewHolderManager<T> {

    abstract fun getType(item: T, position: Int): Int

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out T>
}
