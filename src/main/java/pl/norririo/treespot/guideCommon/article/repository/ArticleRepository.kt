/*
 * Loads the articles that the given raw SQL query selects.
 */
package pl.norririo.treespot.guideCommon.article.repository

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.article.Article

interface ArticleRepository {
    suspend fun getArticles(sql: RawSql): List<Article>
}
