/*
 * Every item gets view type 0, and every holder comes from newHolder, which is called with the
 * parent alone.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * One row type, whose holder newHolder creates.
 */
class SimpleViewHolderManager<T, VH : BaseViewHolder<out T>>(private val newHolder: (ViewGroup) -> VH) : ViewHolderManager<T>() {

    override fun getType(item: T, position: Int): Int = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out T> = newHolder(parent)
}
