/*
 * Loads the full detail of one article by its id. Multimedia, categories and parameter values come
 * from their repositories. The item row is then fetched with SQL from ItemSqlBuilder filtered to
 * that id, and PrimitivesArticleDetailConverter combines the row and the lists. All of it runs on
 * the IO dispatcher.
 */
package pl.norririo.treespot.navFrameworkRepository.article

import android.database.Cursor
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.guideCommon.article.ArticleDetail
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class SqlArticleDetailRepository(private val itemMultimediaRepository: ItemMultimediaRepository,
                                 private val categoryRepository: CategoryRepository,
                                 private val simpleLoader: SimpleLoader,
                                 private val parameterRepository: ParameterRepository) : ArticleDetailRepository {
    /**
     * withContext moves the work to the IO dispatcher, so callers may suspend from the main
     * thread.
     */
    override suspend fun getArticleDetail(itemId: ItemId): ArticleDetail = withContext(DispatcherProvider.IO) {
        // Restricts the item query to rows whose id equals itemId.rawValue.
        val sql = ItemSqlBuilder().withAllForItem().filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        val multimedia = itemMultimediaRepository.get(itemId)
        val categories = categoryRepository.getCategoriesOf(itemId)
        val params = parameterRepository.getValuesForItem(itemId)
        // The converter reads the cursor's current row, so it is moved to the first row first; a
        // null cursor from the loader throws here. It is opened after the lookups, so one that
        // throws leaves no cursor open, and closed after the conversion.
        val articleDetailCursor = simpleLoader.simpleLoad(sql)!!.apply { moveToFirst() }
        // use closes the cursor even when conversion throws, and the returned ArticleDetail
        // becomes the result of withContext.
        articleDetailCursor.use { createArticleDetailFromCursor(it, multimedia, categories, params) }
    }

    private fun createArticleDetailFromCursor(cursor: Cursor, multimediaList: List<ItemMultimedia>, categories: List<Category.Child>, params: List<ParameterValue>): ArticleDetail {
        // The reader sees whatever row the cursor is positioned on, which is the first row set by
        // the caller.
        val cursorReader = CursorPrimitivesReader(cursor)
        return PrimitivesArticleDetailConverter(categories, multimediaList, params).convert(cursorReader)
    }
}
