/*
 * Looks up the category type of one item. It builds SQL that selects the type and filters on id
 * equality, then runs it through the loader and converts the first row with
 * PrimitivesTypeConverter. A null cursor or an id with no row gives CategoryType.ERROR.
 */
package pl.norririo.treespot.navFrameworkRepository.type

import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.type.GuideTypeRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class SqlTypeRepository(private val simpleLoader: SimpleLoader) : GuideTypeRepository {

    override suspend fun getType(id: ItemId): CategoryType {
        val sql = ItemSqlBuilder().withType().filterById {
            FilterOption.EQ(
                it,
                id.rawValue,
            )
        }
            .buildSql()
        // use closes the cursor on every path, including the early null return.
        return simpleLoader.simpleLoad(sql)?.use {
            // Moves the cursor onto the first matching row before the reader reads from it; an
            // unknown id has none.
            if (!it.moveToFirst()) return@use null
            val reader = CursorPrimitivesReader(it)
            PrimitivesTypeConverter.convert(reader)
        } ?: CategoryType.ERROR
    }
}
