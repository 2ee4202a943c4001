package pl.norririo.treespot.navFrameworkRepository.category

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

/**
 * Categories with their names in the current language. The top categories of a type (no parent)
 * are parents; the categories under them are the children that items are put in.
 */
class CategoryBridgeRepository(private val simpleLoader: SimpleLoader) : CategoryRepository {

    private class CategoryRow(val id: Int, val parentId: Int?, val name: String, val isVisibleInApp: Boolean) {
        fun toChild() = Category.Child(id, name, isVisibleInApp)
    }

    override suspend fun getCategoriesOf(itemId: ItemId): List<Category.Child> =
        load(newBuilder().filterByItemId { FilterOption.EQ(it, itemId.rawValue) }.buildSql())
            .map { it.toChild() }

    /**
     * Double when a top category has categories under it; otherwise Single, with the top categories
     * as the children of a parent with no name.
     */
    override suspend fun getCategories(categoryType: CategoryType): CategoryHierarchy {
        val rows = load(newBuilder().filterByType { FilterOption.EQ(it, categoryType.text) }.buildSql())
        val tops = rows.filter { it.parentId == null }
        val parents = tops.map { top ->
            Category.Parent(top.id, top.name, rows.filter { it.parentId == top.id }.map { it.toChild() })
        }
        return if (parents.any { it.children.isNotEmpty() }) {
            CategoryHierarchy.Double(parents)
        } else {
            CategoryHierarchy.Single(Category.Parent(0, "", tops.map { it.toChild() }))
        }
    }

    /**
     * Throws NoSuchElementException when there is no category of that id.
     */
    override suspend fun getChildCategoryById(id: Int): Category.Child =
        load(newBuilder().filterById { FilterOption.EQ(it, id) }.buildSql()).first().toChild()

    private fun newBuilder() = CategorySqlBuilder().withName().withParentId().withVisibleInApp()

    private suspend fun load(sql: RawSql): List<CategoryRow> = withContext(DispatcherProvider.IO) {
        simpleLoader.simpleLoad(sql)?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList {
                CategoryRow(
                    id = getInt("category.id"),
                    parentId = getNullableInt("category.parent_id"),
                    name = getString("category_translation.name"),
                    isVisibleInApp = getBoolean("category.visible_in_app")
                )
            }
        } ?: emptyList()
    }
}
