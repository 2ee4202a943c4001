/*
 * Loads the articles of the 3D-model category and exposes them as list view states. A load passes
 * the active modifiers to inHandler, which applies them to a fresh SQL builder and runs the query
 * through loadItemsAsync. loadItems then fetches the articles from the repository, applies
 * currentModifiers to the list in memory, and posts a result. The init block folds each result
 * into the previous state to produce stateData.
 */
package pl.norririo.treespot.appGuide.models3d

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewResult
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewState
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.viewModel.SqlItemListViewModel

class Models3dListViewModel(
    private val repository: ArticleRepository
) : SqlItemListViewModel<Article, ItemSqlBuilder>() {

    /**
     * Only loadItems writes to resultData, and the scanMap in init is its only reader.
     */
    private val resultData = MutableLiveData<ArticleListViewResult>()
    private val mutableStateData = MediatorLiveData<ArticleListViewState>()
    val stateData: LiveData<ArticleListViewState> = mutableStateData

    /**
     * With no other modifiers chosen, the list is sorted by name.
     */
    override val defaultModifiers: List<ItemModifier> = listOf(ItemModifier.Sort.Name(true))
    private val outHandler = ListItemModifierHandler<Article>()
    /**
     * Applies the modifiers to a builder from createNewSqlBuilder, so the category filter is
     * always part of the query.
     */
    private val inHandler = SqlItemModifierHandler(::createNewSqlBuilder) { sql -> loadItemsAsync(sql) }

    init {
        // The fold starts from an empty ArticleListViewState, and each new result is combined with
        // the last state through mapResultToViewState.
        mutableStateData.scanMap(ArticleListViewState(), resultData, ::mapResultToViewState)
    }

    // Restricts the list to items of category 21
    override fun createNewSqlBuilder(): ItemSqlBuilder = ItemSqlBuilder()
        .filterByAnyCategoryId { FilterOption.EQ(it, ApplicationPreferences.models3dCategory) }
        .withSimple()

    fun loadAll() {
        executeOnce("loadAll") { loadWithModifiers(defaultModifiers) }
    }

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) {
        inHandler.handle(modifiers)
    }

    override suspend fun loadItems(sql: RawSql) {
        val list = repository.getArticles(sql)
        // The same modifiers used for the SQL are applied again to the fetched list, so ordering
        // also holds after in-memory handling.
        val articles = outHandler.handle(currentModifiers, list)
        val result = ArticleListViewResult.ArticlesLoaded(articles)
        resultData.changeValue(result)
    }

    private fun mapResultToViewState(
        lastState: ArticleListViewState,
        result: ArticleListViewResult
    ): ArticleListViewState {
        // The result type decides how the last state is changed, for example ArticlesLoaded sets
        // its articles.
        return result.toViewState(lastState)
    }
}
