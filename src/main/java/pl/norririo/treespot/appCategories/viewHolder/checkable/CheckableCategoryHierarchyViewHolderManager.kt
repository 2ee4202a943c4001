/*
 * Builds the row views for the category hierarchy list in its checkable form, with parent and
 * child rows inflated from the checkable layouts. The expandable base class calls the two factory
 * methods and the two type methods. Each new holder is handed whatever adapter reference the base
 * class holds at that moment, so rows can reach the adapter that shows them. Parents always report
 * view type 0 and children type 1, so the viewType passed to each factory is ignored.
 */
package pl.norririo.treespot.appCategories.viewHolder.checkable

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

class CheckableCategoryHierarchyViewHolderManager(
        layoutInflater: LayoutInflater
) : ExpandableViewHolderManager<CategoryHierarchyParent, CategoryHierarchyChild>(layoutInflater) {

    override fun createChildViewHolder(
            viewType: Int,
            parent: ViewGroup
    ): BaseChildViewHolder<CategoryHierarchyParent, CategoryHierarchyChild> {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // letting RecyclerView attach the view itself.
        return CategoryChildViewHolder(layoutInflater.inflate(R.layout.row_category_checkable_child, parent, false))
                .also {
                    // The child holder reads the adapter through this field, so it is set before
                    // the holder is returned.
                    it.itemAdapter = adapter
                }
    }

    override fun createParentViewHolder(
            viewType: Int,
            parent: ViewGroup
    ): BaseParentViewHolder<CategoryHierarchyParent, CategoryHierarchyChild> {
        // Same holder class as the non-checkable list; only the checkable parent layout differs.
        return CategoryParentViewHolder(layoutInflater.inflate(R.layout.row_category_checkable_parent, parent, false))
                .also {
                    it.itemAdapter = adapter
                }
    }

    override fun getChildType(parentPosition: Int, childPosition: Int, child: CategoryHierarchyChild): Int {
        // Every child shares type 1, which keeps children apart from parents (type 0) when
        // RecyclerView recycles views.
        return 1
    }

    override fun getParentType(parentPosition: Int, parent: Parent<CategoryHierarchyChild>): Int {
        // Every parent reports 0, whatever its position or contents.
        return 0
    }
}
