/*
 * Binds one child row of the category list by loading the category's icon and name and tying a
 * checkbox to the child's checked flag. Toggling the checkbox writes the new value to the child.
 * When that leaves the parent with all or none of its children checked, the parent's flag is set
 * to match and the parent row is redrawn through itemAdapter. While itemAdapter is null, only the
 * model flags change.
 */
package pl.norririo.treespot.appCategories.viewHolder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyChild
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.application_core.settings.ApplicationSettings

class CategoryChildViewHolder(
        itemView: View
) : BaseChildViewHolder<CategoryHierarchyParent, CategoryHierarchyChild>(itemView) {

    var itemAdapter: BaseExpandableRecyclerAdapter<CategoryHierarchyParent, CategoryHierarchyChild>? = null


    override fun bind(parentPosition: Int, childPosition: Int, parent: CategoryHierarchyParent, child: CategoryHierarchyChild) {
        val category = child.child
        category.getIconPhoto(ApplicationSettings.defaultCategoryIconSize)
                .load(itemView)
                .loadInto(itemView.findViewById<ImageView>(R.id.category_child_icon))
        itemView.findViewById<TextView>(R.id.category_child_name).text = category.name
        val checkbox = itemView.findViewById<CheckBox>(R.id.category_child_checkbox)
        setupCheckbox(checkbox, child, parent, parentPosition)

        // Clicking the whole row toggles the checkbox
        checkbox?.let {
            // Flipping isChecked fires the checkbox listener, so clicking the row runs the same
            // parent update as tapping the box.
            itemView onClick { checkbox.isChecked = !checkbox.isChecked }
        }

    }

    private fun setupCheckbox(
            checkBox: CheckBox?,
            child: CategoryHierarchyChild,
            parent: CategoryHierarchyParent,
            parentPosition: Int
    ) {
        checkBox?.let {
            with(it) {
                // The listener is cleared before the bound value is set, so the listener from an
                // earlier bind of this recycled view cannot write that value into another child.
                setOnCheckedChangeListener(null)
                isChecked = child.isChecked
                setOnCheckedChangeListener { _, isChecked ->
                    child.isChecked = isChecked
                    // With mixed states neither branch runs, and the parent keeps its last flag:
                    // with three children checked, unchecking one leaves the parent checked.
                    if (parent.allChildrenChecked) {
                        parent.isChecked = true
                        itemAdapter?.notifyParentChanged(parentPosition)
                    }
                    if (parent.noneChildrenChecked) {
                        parent.isChecked = false
                        itemAdapter?.notifyParentChanged(parentPosition)
                    }
                }
            }

        }
    }

}
