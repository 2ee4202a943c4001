package pl.norririo.library.lists.recyclerView.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Tells an expandable adapter which row type each parent and child has and creates their holders.
 * adapter is the adapter the manager serves, set when the adapter is built.
 */
abstract class ExpandableViewHolderManager<P : Parent<C>, C>(protected val layoutInflater: LayoutInflater) {

    var adapter: BaseExpandableRecyclerAdapter<P, C>? = null

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup): BaseChildViewHolder<P, C>

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup): BaseParentViewHolder<P, C>

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int
}
