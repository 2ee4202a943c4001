/*
 * Loads guide articles from the repository and exposes them as a view state. Modifiers go to an
 * SQL handler that starts from createNewSqlBuilder and passes the built query to loadItemsAsync.
 * loadItems then fetches articles, applies the current modifiers in memory through the list
 * handler, and pushes an ArticlesLoaded result. Each result is combined with the previous state by
 * mapResultToViewState, starting from a default ArticleListViewState.
 */
package pl.norririo.treespot.appGuide.article.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.viewModel.SqlItemListViewModel

class ArticleListViewModel(
    private val repository: ArticleRepository
) : SqlItemListViewModel<Article, ItemSqlBuilder>() {


    private val resultData = MutableLiveData<ArticleListViewResult>()
    private val mutableStateData = MediatorLiveData<ArticleListViewState>()
    val stateData: LiveData<ArticleListViewState> = mutableStateData

    /**
     * Applies currentModifiers to the list already fetched in loadItems, after the SQL side has
     * run.
     */
    private val outHandler = ListItemModifierHandler<Article>()
    /**
     * Turns modifiers into SQL: the first lambda supplies a fresh builder for each load, and the
     * second receives the finished query.
     */
    private val inHandler = SqlItemModifierHandler(
        {
            createNewSqlBuilder()
        },
        { sql: RawSql ->
            loadItemsAsync(sql)
        }
    )

    /**
     * loadAll uses these, so the first load is sorted by weight.
     */
    override val defaultModifiers: List<ItemModifier> = listOf(
        ItemModifier.Sort.Weight(false)
    )

    init {
        mutableStateData.scanMap(
            ArticleListViewState(),
            resultData,
            ::mapResultToViewState
        )
    }

    /**
     * Restricts every query to rows whose type equals CategoryType.ARTICLE before any modifier
     * adds to it.
     */
    override fun createNewSqlBuilder(): ItemSqlBuilder = ItemSqlBuilder()
        .filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }
        .withSimple()
        .withWeight()

    fun loadAll() = executeOnce("loadAll"){
        loadWithModifiers(defaultModifiers)
    }

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) {
        inHandler.handle(modifiers)
    }

    override suspend fun loadItems(sql: RawSql) {
        val article = repository.getArticles(sql)
        val result = outHandler.handle(currentModifiers, article)
        // ArticlesLoaded is the only result type, so each load here ends in the success state.
        resultData.changeValue(
            ArticleListViewResult.ArticlesLoaded(result)
        )
    }

    private fun mapResultToViewState(
        lastState: ArticleListViewState,
        result: ArticleListViewResult
    ): ArticleListViewState {
        return result.toViewState(lastState)
    }

}
