/*
 * Supplies the plain (non-checkable) rows for the expandable category hierarchy list. It inflates
 * the row_category_parent and row_category_child layouts into the shared category holders, and
 * each holder gets the base class's adapter reference. The base manager decides when to call the
 * two factory methods and the two type methods. Because the types are fixed at 0 for parents and 1
 * for children, the viewType argument is never consulted.
 */
package pl.norririo.treespot.appCategories.viewHolder.noncheckable

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bignerdranch.expandablerecyclerview.model.Parent

import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyChild
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.appCategories.viewHolder.CategoryChildViewHolder
import pl.norririo.treespot.appCategories.viewHolder.CategoryParentViewHolder

class CategoryHierarchyViewHolderManager(
        layoutInflater: LayoutInflater
) : ExpandableViewHolderManager<CategoryHierarchyParent, CategoryHierarchyChild>(layoutInflater) {

    override fun createChildViewHolder(
            viewType: Int,
            parent: ViewGroup
    ): BaseChildViewHolder<CategoryHierarchyParent, CategoryHierarchyChild> {
        // The row is inflated against parent for layout params but not attached; RecyclerView
        // attaches it when binding.
        return CategoryChildViewHolder(layoutInflater.inflate(R.layout.row_category_child, parent, false))
                .also {
                    // The holder keeps this adapter reference for its own use.
                    it.itemAdapter = adapter
                }
    }

    override fun createParentViewHolder(
            viewType: Int,
            parent: ViewGroup
    ): BaseParentViewHolder<CategoryHierarchyParent, CategoryHierarchyChild> {
        return CategoryParentViewHolder(layoutInflater.inflate(R.layout.row_category_parent, parent, false))
                .also {
                    it.itemAdapter = adapter
                }
    }

    override fun getChildType(parentPosition: Int, childPosition: Int, child: CategoryHierarchyChild): Int {
        // One type for all children, distinct from the parent type, so the two row kinds are never
        // recycled into each other.
        return 1
    }

    override fun getParentType(parentPosition: Int, parent: Parent<CategoryHierarchyChild>): Int {
        // Constant parent type; position and parent data do not affect it.
        return 0
    }
}
