/*
 * An expandable adapter that adds category click handling to each bind. A parent with no children
 * acts as a leaf and reports its own Category when clicked. A parent with children expands when
 * clicked instead. A child row always reports its Category. When no listener is set, those report
 * clicks do nothing.
 */
package pl.norririo.treespot.appCategories.adapter

import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyChild
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.guideCommon.category.Category

class CategoryAdapter(
    parentList: List<CategoryHierarchyParent>,
    viewHolderManager: ExpandableViewHolderManager<CategoryHierarchyParent, CategoryHierarchyChild>
) :
    BaseExpandableRecyclerAdapter<CategoryHierarchyParent, CategoryHierarchyChild>(
        parentList,
        viewHolderManager
    ) {

    /**
     * The handlers read this property when the click happens, so a listener set after binding
     * still takes effect.
     */
    var onCategoryClickListener: ((Category) -> Unit)? = null

    override fun onBindParentViewHolder(
        parentViewHolder: BaseParentViewHolder<CategoryHierarchyParent, CategoryHierarchyChild>,
        parentPosition: Int,
        parent: CategoryHierarchyParent
    ) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)

        // Example: a parent whose childList is empty has nothing to expand, so its row reports the
        // category instead.
        if (parent.childList.isEmpty()) {

            parentViewHolder.itemView.onClick {
                onCategoryClickListener?.let { clickListener ->
                    clickListener(parent.parent)
                }
            }
        } else {
            // A recycled holder may carry an empty parent's listener: clicks expand again
            parentViewHolder.setMainItemClickToExpand()
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: BaseChildViewHolder<in CategoryHierarchyParent, CategoryHierarchyChild>,
        parentPosition: Int,
        childPosition: Int, child: CategoryHierarchyChild
    ) {

        // This is set on every bind, so a recycled holder reports the child it currently shows
        // rather than an earlier one.
        childViewHolder.itemView.onClick {
            onCategoryClickListener?.let { clickListener ->
                clickListener(child.child)
            }
        }

        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
    }
}
