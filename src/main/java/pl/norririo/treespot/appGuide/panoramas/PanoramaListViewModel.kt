/*
 * Loads panorama articles for a list screen and exposes them as view state. A load request's
 * modifiers go to inHandler, which holds the SQL builder factory and a callback into
 * loadItemsAsync. loadItems fetches the articles, runs them through outHandler with
 * currentModifiers and posts them to resultData. The init block folds every result into stateData,
 * deriving each new state from the previous one and starting from a default ArticleListViewState.
 */
package pl.norririo.treespot.appGuide.panoramas

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.core_database.types.MultimediaType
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

class PanoramaListViewModel(private val repository: ArticleRepository) :
    SqlItemListViewModel<Article, ItemSqlBuilder>() {

    /**
     * Private input stream that only loadItems writes; stateData is derived from it.
     */
    private val resultData = MutableLiveData<ArticleListViewResult>()
    private val mutableStateData = MediatorLiveData<ArticleListViewState>()
    val stateData: LiveData<ArticleListViewState> = mutableStateData

    private val outHandler = ListItemModifierHandler<Article>()
    private val inHandler = SqlItemModifierHandler(
        ::createNewSqlBuilder,
        { sql: RawSql -> loadItemsAsync(sql) }
    )

    init {
        // Registered at construction, so results posted by any later load already reach stateData.
        mutableStateData.scanMap(ArticleListViewState(), resultData, ::mapResultToViewState)
    }

    /**
     * Base query: multimedia type equal to the panorama value, with the category filter excluding
     * the two audio guide category ids from preferences.
     */
    override fun createNewSqlBuilder(): ItemSqlBuilder {
        return ItemSqlBuilder()
            .filterByMultimediaType { FilterOption.EQ(it, MultimediaType.PANORAMA.value) }
            .filterByAnyCategoryId { FilterOption.NIN(it, listOf(ApplicationPreferences.audioGuideCategory1, ApplicationPreferences.audioGuideCategory2)) }
            .withSimple()
    }

    override val defaultModifiers: List<ItemModifier> = listOf(
        ItemModifier.Sort.Name(true)
    )

    fun loadAll() {
        // Wrapped in executeOnce under the "loadAll" key, so repeated calls go through that guard
        // instead of each starting a load.
        executeOnce("loadAll") {
            loadWithModifiers(defaultModifiers)
        }
    }

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) {
        inHandler.handle(modifiers)
    }

    override suspend fun loadItems(sql: RawSql) {
        val articles = repository.getArticles(sql)
        // currentModifiers are also applied here, in memory, to the fetched list by outHandler.
        val modifiedArticles = outHandler.handle(currentModifiers, articles)
        resultData.changeValue(ArticleListViewResult.ArticlesLoaded(modifiedArticles))
    }

    private fun mapResultToViewState(
        lastViewState: ArticleListViewState,
        result: ArticleListViewResult
    ): ArticleListViewState {
        return result.toViewState(lastViewState)
    }
}
