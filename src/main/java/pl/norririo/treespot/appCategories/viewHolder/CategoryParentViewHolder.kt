/*
 * Binds a group row of the category list, showing the category name and a checkbox tied to the
 * group's checked flag. Toggling that checkbox sets the group flag and copies it onto every child.
 * If itemAdapter is set, it then finds the group's index in the adapter's parent list and asks the
 * adapter to redraw that group, so the child rows show the new state.
 */
package pl.norririo.treespot.appCategories.viewHolder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyChild
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent

class CategoryParentViewHolder(
        itemView: View
) : BaseParentViewHolder<CategoryHierarchyParent, CategoryHierarchyChild>(itemView) {

    var itemAdapter: BaseExpandableRecyclerAdapter<CategoryHierarchyParent, CategoryHierarchyChild>? = null

    override fun bind(position: Int, parent: CategoryHierarchyParent) {
        val category = parent.parent
        itemView.findViewById<TextView>(R.id.category_parent_name).text = category.name
        val checkbox = itemView.findViewById<CheckBox>(R.id.category_parent_checkbox)
        setupCheckbox(checkbox)
    }

    override fun bindEmpty(position: Int, parent: CategoryHierarchyParent) {
        super.bindEmpty(position, parent)
        itemView onClick {
            itemView.context.toast("Clicked on empty $parent")
        }
    }

    private fun setupCheckbox(checkBox: CheckBox?) {
        checkBox?.let {
            with(it) {
                // Cleared first so that assigning the bound value below does not run a listener
                // left from an earlier bind and overwrite the children.
                setOnCheckedChangeListener(null)
                isChecked = this@CategoryParentViewHolder.parent.isChecked
                setOnCheckedChangeListener { _, isChecked ->
                    this@CategoryParentViewHolder.parent.isChecked = isChecked
                    this@CategoryParentViewHolder.parent.children.forEach {
                        it.isChecked = isChecked
                    }
                    itemAdapter?.let {
                        // indexOf gives -1 when this parent is not in the adapter's list.
                        val index = it.parentList.indexOf(this@CategoryParentViewHolder.parent)
                        it.notifyParentChanged(index)
                    }
                }
            }

        }
    }
}
