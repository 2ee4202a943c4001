package pl.norririo.treespot.guideCommon.category

/**
 * The categories of one item type: one parent with its children, or several parents.
 */
sealed class CategoryHierarchy {
    data class Single(val parent: Category.Parent) : CategoryHierarchy()

    data class Double(val categories: List<Category.Parent>) : CategoryHierarchy()
}
