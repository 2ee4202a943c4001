/*
 * Gives the generic global search view over SearchResult its concrete layout, its child views and
 * its list setup. The label, query field and result list are looked up by id lazily, so each
 * lookup runs on first access rather than while the object is built. The init block hands control
 * to onViewInitialized. The base class then calls prepareList to configure the result list and
 * calls showEmptyQueryMessage for a rejected query.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryLabel.QueryLabelView
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryView.QueryView
import pl.norririo.library.globalSearchLibrary.globalSearchView.search.GlobalSearchView
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultList
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultRow
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.toast

open class DefaultGlobalSearchView(context: Context, attrs: AttributeSet) :
    GlobalSearchView<SearchResult>(context, attrs) {

    override val layoutId: Int = R.layout.global_search_view

    /**
     * Reports the height of whichever of the two fields is showing: the label card when it is
     * visible, otherwise the query input. It looks the view up again on every read.
     */
    override val labelHeight: Int
        get() = if (findViewById<DefaultQueryLabelView>(R.id.global_search_label).isVisible)
            findViewById<DefaultQueryLabelView>(R.id.global_search_label).height
        else
            findViewById<DefaultQueryView>(R.id.global_search_query).height

    /**
     * Adds the visible field's y offset inside this view to this view's own y. For example, a view
     * at y=100 with the label at y=16 gives 116. The float sum is truncated by toInt.
     */
    override val labelGlobalY: Int
        get() = (y + if (findViewById<DefaultQueryLabelView>(R.id.global_search_label).isVisible)
            findViewById<DefaultQueryLabelView>(R.id.global_search_label).y
        else
            findViewById<DefaultQueryView>(R.id.global_search_query).y).toInt()

    override val queryLabelView: QueryLabelView by lazy {
        findViewById<DefaultQueryLabelView>(R.id.global_search_label)
    }
    override val queryView: QueryView by lazy {
        findViewById<DefaultQueryView>(R.id.global_search_query)
    }
    override val resultList: SearchResultList by lazy {
        findViewById<SearchResultList>(R.id.global_search_result_list)
    }

    /**
     * Kotlin runs initializers in declaration order, so layoutId is already set when
     * onViewInitialized runs here.
     */
    init {
        onViewInitialized()
    }

    /**
     * Each row is inflated with attachToRoot false, because the RecyclerView attaches row views
     * itself.
     */
    override fun prepareList(searchResultList: BaseRecyclerView<SearchResultRow>) {
        val viewHolderManager: ViewHolderManager<SearchResultRow> = SimpleViewHolderManager { parent: ViewGroup -> SearchViewHolder(layoutInflater.inflate(R.layout.row_search_result, parent, false)) }
        val linearLayoutManager = LinearLayoutManager(context)
        // The divider takes its orientation from the layout manager, so the separators run along
        // the list direction.
        val dividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
        resultList.initialize(
            viewHolderManager,
            linearLayoutManager
        )
        resultList.addItemDecoration(dividerItemDecoration)
    }

    override fun showEmptyQueryMessage() {
        // The message text comes from the global_search_bad_query string resource.
        context.toast(context.getString(R.string.global_search_bad_query))
    }
}
