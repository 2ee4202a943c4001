/*
 * Runs an article query on the IO dispatcher and turns each cursor row into an Article through
 * PrimitivesArticleConverter.
 */
package pl.norririo.treespot.navFrameworkRepository.article

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class SqlArticleRepository(private val simpleLoader: SimpleLoader) : ArticleRepository {

    override suspend fun getArticles(sql: RawSql): List<Article> = withContext(DispatcherProvider.IO) {
        // A null cursor from simpleLoad gives an empty list. use closes the cursor after reading,
        // and no modifier is passed, so nothing beyond the article's columns is read.
        simpleLoader.simpleLoad(sql)?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList { PrimitivesArticleConverter.convert(this, null) }
        } ?: emptyList()
    }
}
