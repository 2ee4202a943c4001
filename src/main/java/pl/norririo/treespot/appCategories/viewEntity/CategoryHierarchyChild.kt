/*
 * Pairs one category child with a mutable checked flag, which starts checked unless told
 * otherwise.
 */
package pl.norririo.treespot.appCategories.viewEntity

import pl.norririo.treespot.guideCommon.category.Category

class CategoryHierarchyChild(
        val child: Category.Child,
        var isChecked: Boolean = true
) {
    override fun toString(): String {
        return "CategoryHierarchyChild " + child.name + " selected " + isChecked
    }
}
