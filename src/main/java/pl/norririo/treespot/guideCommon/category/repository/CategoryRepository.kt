/*
 * Reads guide categories: the child categories an item is in, the whole hierarchy of one category
 * type, or one child category by its id.
 */
package pl.norririo.treespot.guideCommon.category.repository

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.item.ItemId

interface CategoryRepository {
    suspend fun getCategoriesOf(itemId: ItemId): List<Category.Child>

    suspend fun getCategories(categoryType: CategoryType): CategoryHierarchy

    suspend fun getChildCategoryById(id: Int): Category.Child
}
