/*
 * A RecyclerView that lists categories as expandable parent rows with child rows and exposes a
 * small API over its CategoryAdapter. Call initialize first, because itemAdapter is lateinit and
 * every other method reads it. After that, renderCategories replaces the rows, expandAll opens
 * them, and gatherSelected reads the checked children back. The click listener is passed through
 * to the adapter.
 */
package pl.norririo.treespot.appCategories

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.appCategories.adapter.CategoryAdapter
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyChild
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.guideCommon.category.Category

class CategoryHierarchyList(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    protected lateinit var itemAdapter: CategoryAdapter

    /**
     * Builds the adapter with an empty list, so nothing shows until renderCategories is called.
     */
    fun initialize(viewHolderManager: ExpandableViewHolderManager<CategoryHierarchyParent, CategoryHierarchyChild>) {
        itemAdapter =
            CategoryAdapter(mutableListOf(), viewHolderManager)
        layoutManager = LinearLayoutManager(context)
        adapter = itemAdapter

    }

    fun renderCategories(categories: List<CategoryHierarchyParent>) {
        // toMutableList hands the adapter a new list, so later changes to the caller's list are
        // not seen here.
        itemAdapter.setParentList(categories.toMutableList(), false)
    }

    fun expandAll() {
        itemAdapter.expandAllParents()
    }

    fun gatherSelected(): List<Category.Child> {
        val selected = mutableListOf<Category.Child>()
        itemAdapter.parentList.forEach { parent ->
            val checkedCategories = parent.children.filter { it.isChecked }
            selected.addAll(checkedCategories.map { it.child })
        }
        return selected
    }

    fun refresh() {
        itemAdapter.notifyDataSetChanged()
    }

    fun addOnClickListener(listener: (Category) -> Unit) {
        // Only one listener is kept, and each call replaces the previous one.
        itemAdapter.onCategoryClickListener = { listener(it) }
    }
}
