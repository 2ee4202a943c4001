/*
 * Loads a category hierarchy from the repository and turns it into parent entries with their child
 * lists for a category list screen. Each public method fetches once per view model instance and
 * caches the result in its own CompletableDeferred, so the two lists are independent. Both methods
 * convert the hierarchy with mapToParents. getSingleCategoryCategories first flattens a two-level
 * hierarchy to one level.
 */
package pl.norririo.treespot.appGuide.category.screen

import kotlinx.coroutines.CompletableDeferred
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository

internal class CategoryListViewModel(private val categoryRepository: CategoryRepository) :
    BaseCoroutineViewModel() {

    /**
     * Completed once per instance; later calls return this value whatever categoryType they pass.
     */
    private val categories = CompletableDeferred<List<CategoryHierarchyParent>>()
    private val singleCategoryCategories = CompletableDeferred<List<CategoryHierarchyParent>>()

    suspend fun getCategories(
        categoryType: CategoryType,
    ): List<CategoryHierarchyParent> {
        // Two calls that overlap before completion both query the repository; only the first
        // complete call takes effect, and both callers await that value.
        if (categories.isCompleted.not()) {
            val hierarchy = categoryRepository.getCategories(
                categoryType = categoryType
            )
            val mappedCategories = mapToParents(hierarchy)

            // Each child entry is unwrapped to its child and filtered by isVisibleInApp. For
            // example, parent A with children a1 (visible) and a2 (hidden) becomes A with [a1].
            categories.complete(
                mappedCategories.map { hierarchyParent ->
                    CategoryHierarchyParent(
                        parent = hierarchyParent.parent,
                        children = hierarchyParent.children.map { it.child }
                            .filter { it.isVisibleInApp }
                    )
                }
            )
        }
        return categories.await()
    }

    suspend fun getSingleCategoryCategories(categoryType: CategoryType): List<CategoryHierarchyParent> {
        if (singleCategoryCategories.isCompleted.not()) {

            val hierarchy = categoryRepository.getCategories(
                categoryType = categoryType
            )

            // A Double hierarchy keeps only its first category, so the screen shows that
            // category's children as top-level entries.
            val hierarchyWithOneLevel = createSingleHierarchy(hierarchy)

            singleCategoryCategories.complete(mapToParents(hierarchyWithOneLevel))
        }
        return singleCategoryCategories.await()
    }

    /**
     * first() throws NoSuchElementException if a Double hierarchy has no categories.
     */
    private fun createSingleHierarchy(hierarchy: CategoryHierarchy): CategoryHierarchy =
        when (hierarchy) {
            is CategoryHierarchy.Double -> CategoryHierarchy.Single(
                parent = hierarchy.categories.first()
            )

            is CategoryHierarchy.Single -> hierarchy
        }

    private suspend fun mapToParents(hierarchy: CategoryHierarchy): List<CategoryHierarchyParent> {
        return when (hierarchy) {

            is CategoryHierarchy.Double -> hierarchy.categories.map { category ->
                CategoryHierarchyParent(
                    category,
                    children = category.children
                )
            }

            is CategoryHierarchy.Single -> {
                // Each child of the single parent becomes its own entry with no children. For
                // example, parent P with children x and y gives [x: [], y: []].
                hierarchy.parent.children.map { it ->
                    CategoryHierarchyParent(it, children = listOf())
                }
            }
        }
    }
}
