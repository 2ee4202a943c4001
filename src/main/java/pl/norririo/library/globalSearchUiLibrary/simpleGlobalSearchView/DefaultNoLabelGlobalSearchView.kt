/*
 * Binds a no-label global search view to the simple_global_search_view layout. The query field and
 * result list are looked up by id, and the list is set up as a linear list of rows inflated from
 * row_search_result, with dividers between them. An empty query shows a toast. Both lookups are
 * lazy, so findViewById runs on first use rather than while the properties initialize.
 */
package pl.norririo.library.globalSearchUiLibrary.simpleGlobalSearchView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryView.QueryView
import pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel.NoLabelGlobalSearchView
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultList
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultRow
import pl.norririo.library.globalSearchUiLibrary.DefaultQueryView
import pl.norririo.library.globalSearchUiLibrary.R
import pl.norririo.library.globalSearchUiLibrary.SearchViewHolder
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.toast

class DefaultNoLabelGlobalSearchView(context: Context, attrs: AttributeSet) :
    NoLabelGlobalSearchView<SearchResult>(context, attrs) {
    override val queryView: QueryView by lazy {
        findViewById<DefaultQueryView>(R.id.global_search_query)
    }

    override val resultList: SearchResultList by lazy {
        findViewById<SearchResultList>(R.id.global_search_result_list)
    }
    override val layoutId: Int = R.layout.simple_global_search_view

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * layoutId is assigned; placed above it, any read of layoutId from onViewInitialized would see
     * 0.
     */
    init {
        onViewInitialized()
    }

    override fun prepareList(searchResultList: BaseRecyclerView<SearchResultRow>) {

        val viewHolderManager =
            SimpleViewHolderManager<SearchResultRow, SearchViewHolder> { parent ->
                val view =
                    layoutInflater.inflate(R.layout.row_search_result, parent, false)
                SearchViewHolder(view)
            }
        val layoutManager = LinearLayoutManager(context)
        // The divider orientation follows the layout manager, which is vertical by default for
        // LinearLayoutManager.
        val decorator = DividerItemDecoration(context, layoutManager.orientation)
        resultList.initialize(viewHolderManager, layoutManager)
        resultList.addItemDecoration(decorator)
    }

    override fun showEmptyQueryMessage() {
        context.toast(context.getString(R.string.global_search_bad_query))
    }
}
