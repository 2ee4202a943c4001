/*
 * Passes row creation and the choice of row type to an ExpandableViewHolderManager, giving it the
 * parent object for each position. Parents without children are bound through bindEmpty. The
 * adapter registers itself with its manager while it is being constructed.
 */
package pl.norririo.library.lists.recyclerView.expandable

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * An adapter of parents that expand into their children; the manager makes the rows.
 */
abstract class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(
    parentList: List<P>,
    private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    init {
        // This hands out the adapter before subclass fields are set, so the manager should not use
        // it until construction ends.
        @Suppress("LeakingThis")
        viewHolderManager.adapter = this
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
        viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
        viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) {
        // A parent with an empty childList goes to bindEmpty, which by default binds it like any
        // other parent.
        if (parent.childList.isEmpty()) {
            parentViewHolder.bindEmpty(parentPosition, parent)
        } else {
            parentViewHolder.bind(parentPosition, parent)
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: BaseChildViewHolder<in P, C>,
        parentPosition: Int,
        childPosition: Int,
        child: C
    ) {
        // parentPosition indexes parentList, so each child is bound together with the parent
        // object it belongs to.
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
    }

    override fun getParentViewType(parentPosition: Int): Int =
        viewHolderManager.getParentType(parentPosition, parentList[parentPosition])

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
        viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    /**
     * Only TYPE_PARENT counts as a parent type, so getParentType must return it for parents; any
     * other value is treated as a child row.
     */
    override fun isParentViewType(viewType: Int): Boolean = viewType == TYPE_PARENT
}
