/*
 * Supplies article entries to the search library: loadEntities asks the repository for items whose
 * category type is ARTICLE, and mapToSearchResult turns each Article into a SearchResultArticle
 * keyed by its name. The nested Factory keeps the repository and noPhoto and builds a new source
 * on each create call, so no CachedSearchSource state is shared between instances.
 */
package pl.norririo.treespot.guideCommon.search.source

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.CachedSearchSource
import pl.norririo.library.searchLibrary.source.SearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultArticle

class ArticleSearchSource(
    val articleRepository: ArticleRepository,
    val noPhoto: Photo
) : CachedSearchSource<Article>() {

    class Factory(
        val articleRepository: ArticleRepository,
        val noPhoto: Photo
    ): SourceFactory {
        override fun create(): SearchSource {
            return ArticleSearchSource(articleRepository, noPhoto)
        }
    }

    override suspend fun mapToSearchResult(entity: Article): SearchResult {
        // Unlike the sibling sources, the icon is the article's own medium photo, with noPhoto
        // passed to getPhoto alongside the size.
        return SearchResultArticle(
            id = entity.id,
            queryKey = entity.name,
            icon = entity.getPhoto(ImageSize.MEDIUM, noPhoto),
        )
    }

    override suspend fun loadEntities(): MutableList<Article> {
        val sqlSimpleArticle = SqlBuilder.buildSql(
            ItemSqlBuilder().withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }
        )
        // toMutableList copies the result because the hook must return a MutableList.
        return articleRepository.getArticles(
            sqlSimpleArticle,
        ).toMutableList()
    }
}
