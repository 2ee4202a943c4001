/*
 * Wraps a category and its children as a collapsed parent of an expandable list, tracks checked
 * state for the group and for each child, and gathers the categories that are currently selected.
 */
package pl.norririo.treespot.appCategories.viewEntity

import com.bignerdranch.expandablerecyclerview.model.Parent

import pl.norririo.treespot.guideCommon.category.Category

class CategoryHierarchyParent(
        val parent: Category,
        children: List<Category.Child>,
        var isChecked: Boolean = true
): Parent<CategoryHierarchyChild> {

    /**
     * Each child starts with the parent's checked flag, so a parent built unchecked has every
     * child unchecked.
     */
    val children: List<CategoryHierarchyChild> = children.map { CategoryHierarchyChild(it, isChecked) }

    override fun isInitiallyExpanded(): Boolean = false
    override fun getChildList(): MutableList<CategoryHierarchyChild> = children.toMutableList()
    val allChildrenChecked: Boolean
        get() = children.all { it.isChecked }
    val noneChildrenChecked: Boolean
        get() = children.none { it.isChecked }
    fun getSelectedCategories(): List<Category> {
        val categories = children.filter { it.isChecked }.map { it.child }
        // The parent category is added at the end only when it is checked and is itself a
        // Category.Child.
        return if(isChecked && parent is Category.Child) categories + parent
            else categories
    }

}
