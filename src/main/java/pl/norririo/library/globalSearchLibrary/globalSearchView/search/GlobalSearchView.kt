/*
 * Implements a search widget in which user actions (label clicks, query confirm or clear, focus
 * changes, row selection, Back) become GlobalSearchViewResult values that the globalSearchResult
 * setter sends into a Channel. A coroutine started by onViewInitialized reads these results and
 * folds each one into the current GlobalSearchState with toViewState. It skips repeated states,
 * stores the new state and passes it to renderState, which toggles the label, query field, list
 * and keyboard. Subclasses supply the views, layout and list setup, and must call
 * onViewInitialized before any result is processed. State is saved to and restored from a Bundle,
 * and detaching cancels the coroutine scope.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.search

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import kotlin.time.Duration
import kotlin.time.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.OnBackPressedPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.listener.GlobalSearchStateListener
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryLabel.QueryLabelView
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryView.QueryView
import pl.norririo.library.globalSearchLibrary.globalSearchView.state.GlobalSearchState
import pl.norririo.library.globalSearchLibrary.globalSearchView.state.GlobalSearchViewResult
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultList
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultRow
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.ScrollToTopAfterSubmitDataObserver
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView

/***
 * RecyclerView based view for searching.
 *
 * @param context The activity or other widget in which this widget is being used.
 * @property queryLabelView The query label.
 * @property queryView The query view.
 * @property resultList The list view.
 *
 */

abstract class GlobalSearchView<T: SearchResult>(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val policies: GlobalSearchPolicies = GlobalSearchPolicies(context, attrs)

    /**
     * The channel is only read when this flow is collected, so it may be declared further down.
     * emitAll consumes the channel, so each result reaches one collector only; the one shown here
     * is the view-state coroutine in onViewInitialized.
     */
    internal val resultFlow = flow<GlobalSearchViewResult> {
        emitAll(channel)
    }

    /**
     * The callback starts disabled, and renderState switches it on per backPressedPolicy. When it
     * runs, Back becomes a reset, a focus loss carrying the current query, or nothing.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            when(policies.backPressedPolicy) {
                OnBackPressedPolicy.STOP_QUEERING -> globalSearchResult = GlobalSearchViewResult.ResetView
                OnBackPressedPolicy.REMOVE_FOCUS -> globalSearchResult = GlobalSearchViewResult.FocusRemoved(ongoingQuery)
                OnBackPressedPolicy.DO_NOTHING -> Unit
            }
        }
    }

    /**
     * Holds the last state produced, which toViewState reads to build the next one. The setter is
     * only reached from the state coroutine and onRestoreInstanceState.
     */
    internal var globalSearchState = GlobalSearchState(false)
        @Synchronized set(value) {
            field = value
            log("New state $value")
        }

    init {
        // Without this, Android does not call onSaveInstanceState and onRestoreInstanceState for
        // this view.
        setSaveEnabled(true)
    }

    /**
     * Prints to standard output only when enableLogging is set, prefixed with the view's tag.
     */
    fun log(message: String) {
        if(policies.enableLogging)
            println("GlobalSearchView: $tag: $message")
    }

    /**
     * Specific implementation should call this when view is initialized
     */
    protected fun onViewInitialized() {
        // Inflates layoutId into this view before any child view is configured.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        resultList.maxHeight = policies.listMaxHeight

        queryLabelView.apply {
            // Removing the label resets the view first and then notifies onResultOrQueryRemoved.
            removeLabelListener = {
                globalSearchResult = GlobalSearchViewResult.ResetView
                onResultOrQueryRemoved?.invoke()
            }
            onFieldClickedListener = {
                log("Field clicked")
                globalSearchResult = GlobalSearchViewResult.StartQuerying
            }
            actionButtonPolicy = policies.actionButtonPolicy
        }

        queryView.apply {
            setConfirmPolicy(policies.confirmQueryPolicy)
            // A null or blank query such as "  " sends no result and only shows the empty-query
            // message. Otherwise ConfirmQuery is sent before onQueryConfirmed runs.
            searchActionListener = {
                if(queryView.currentQuery.isNullOrBlank()) {
                    showEmptyQueryMessage()
                }
                else {
                    val query = queryView.currentQuery ?: ""
                    globalSearchResult = GlobalSearchViewResult.ConfirmQuery(
                        Text.String(query)
                    )
                    onQueryConfirmed?.invoke(query)
                }
            }
            clearActionListener = {
                globalSearchResult = GlobalSearchViewResult.ResetView
            }
            // Gaining focus sends FocusGained, and losing it sends FocusRemoved with whatever text
            // is in the field at that moment.
            focusChangedListener = {
                globalSearchResult = if(it) GlobalSearchViewResult.FocusGained else GlobalSearchViewResult.FocusRemoved(queryView.currentQuery)
                log("Focus changed $it")
            }
            actionButtonPolicy = policies.actionButtonPolicy
        }

        initializeList()

        //VIEW STATE
        scope.launch {
            // For each result, onViewReset runs first on ResetView. Then toViewState combines the
            // result with the state stored at that moment. distinctUntilChanged drops a state
            // equal to the one just emitted, so it is neither stored nor rendered again.
            flow<GlobalSearchState> {
                resultFlow.onEach {
                    if (it == GlobalSearchViewResult.ResetView) onViewReset?.invoke()
                }
                    .onEach { log("Creating new state from result $it and old state $globalSearchState") }
                    .map { it.toViewState(globalSearchState) }
                    .collect { emit(it) }
            }.distinctUntilChanged().collect {
                globalSearchState = it
                renderState(it)
            }
        }
        (context as? FragmentActivity)?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
    }

    /**
     * Runs on the main dispatcher, so rendering happens on the main thread. The Job lets
     * onDetachedFromWindow cancel everything launched here.
     */
    private val scope = CoroutineScope(Job() + DispatcherProvider.main)
    /**
     * A rendezvous channel: send suspends until the state coroutine receives. This is why the
     * globalSearchResult setter launches a coroutine for each send instead of sending inline.
     */
    private val channel = Channel<GlobalSearchViewResult>()

    private fun initializeList() {
        prepareList(resultList)

        resultList.onRowClickedListener(::onRowSelected)
        // If prepareList leaves the list without an adapter, this observer is never registered.
        val observer = ScrollToTopAfterSubmitDataObserver(resultList, true)
        resultList.adapter?.registerAdapterDataObserver(observer)

        resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any change of scroll state, including the start of a drag, hides the keyboard.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                queryView.hideKeyboard()
            }
        })
    }

    private fun onRowSelected(result: SearchResultRow) = selectResult(result.searchResult)

    /**
     * onResultSelected sees the raw result first; resultSelectedPolicy then decides which result
     * drives the next state.
     */
    fun selectResult(result: SearchResult) {
        onResultSelected?.invoke(result)
        globalSearchResult = policies.resultSelectedPolicy.onResultSelected(result)
    }

    abstract val queryLabelView: QueryLabelView
    abstract val queryView: QueryView
    abstract val resultList: SearchResultList

    protected abstract fun prepareList(searchResultList: BaseRecyclerView<SearchResultRow>)

    /**
     * Wraps each result in a row. An empty input list empties the list.
     */
    fun submitResults(results: List<SearchResult>) {
        val list = results.map { SearchResultRow(it)}.toMutableList()

        resultList.submitList(list)
    }

    /**
     * Assigning null only stores it. Every non-null assignment is sent, even if it repeats the
     * previous one, and duplicates are filtered later as states.
     */
    var globalSearchResult: GlobalSearchViewResult? = null
        set(value) {
            field = value
            if(value != null) {
                log("New result $value")
                scope.launch { channel.send(value) }
            }
        }


    /***
     * Listener called when result or query is removed from view.
     * It may be used for example to submit empty list of results to data source.
     */
    var onResultOrQueryRemoved: (() -> Unit)? = null

    /***
     * Listener called when view is reset.
     */
    var onViewReset: (() -> Unit)? = null

    /***
     * Listener called when result is selected.
     */
    var onResultSelected: ((result: SearchResult) -> Unit)? = null

    /***
     * Listener called when query is confirmed and action button is clicked.
     */
    var onQueryConfirmed: ((query: String) -> Unit)? = null

    /**
     * Owner of the view should implement this listener to be notified about query and result state
     */
    var stateListener: GlobalSearchStateListener? = null

    /**
     * Returns result selected by user.
     */
    val selectedResult
        get() = globalSearchState.selectedResult

    /**
     * Returns current query.
     */
    val ongoingQuery
        get() = queryView.currentQuery

    /**
     * Produces query flow - [debounce] default 100ms.
     */
    fun getQueryFlow(debounce: Duration = 100.milliseconds): Flow<String> = channelFlow {
        // The query view has a single listener slot, so a newer collection replaces an older one.
        // Closing any collection leaves a no-op listener. With debounce, typing "a" then "ab"
        // within 100 ms emits only "ab".
        queryView.queryChangedListener = {
            offer(it)
        }
        awaitClose { queryView.queryChangedListener = {  } }
    }.debounce(debounce.toLongMilliseconds())

    /**
     * Super state is nested under "superBundle". The saved state takes the live query and forces
     * viewFocused to false, so a restored view comes back unfocused.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superParcelable = super.onSaveInstanceState()
        val bundle = Bundle().apply {
            superParcelable?.let { putParcelable("superBundle", superParcelable) }
        }
        val state = globalSearchState.copy(ongoingQuery = ongoingQuery, viewFocused = false)
        log("Instance State - onSave $state")
        GlobalSearchState.putToBundle(state, bundle)
        queryView.hideKeyboardRemoveFocus()
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable<Parcelable>("superBundle"))
        // Throws if the bundle holds no GlobalSearchState.
        val restoredState = GlobalSearchState.fromBundle(bundle)!!
        log("Instance State - onRestore $restoredState")
        // Restoring assigns and renders directly, bypassing the channel, onViewReset and the
        // duplicate filter.
        globalSearchState = restoredState
        renderState(globalSearchState)
    }

    internal fun renderState(state: GlobalSearchState) {
        // The Back callback is enabled only when backPressedPolicy allows it for this querying and
        // focus combination.
        onBackPressedCallback.isEnabled = policies.backPressedPolicy.enableOnBackCallback(state.isQuerying, state.viewFocused)
        // When the view is unfocused but still querying, the list and keyboard go away, while
        // startQuerying(false) keeps the query field shown.
        if(!state.viewFocused && state.isQuerying) {
            resultList.hideView()
            log("hiding keyboard ${queryView.hideKeyboardRemoveFocus()}")
        }
        if(state.isQuerying) {
            stateListener?.onQueryingStart()
            startQuerying(state.viewFocused)
            // The confirmed text is applied last, so it overwrites the ongoing one: ongoing "ab"
            // with confirmed "abc" leaves "abc" in the field.
            state.ongoingQuery?.let { queryView.currentQuery = it }
            state.confirmedQuery?.getText(context)?.let { queryView.currentQuery = it }
        }
        else {
            // onQueryingStop is called for every non-querying state rendered, including a restored
            // one.
            stateListener?.onQueryingStop(
                selectedResult = state.selectedResult,
                query = state.confirmedQuery?.getText(context)
            )
            stopQuerying()
            // This must follow stopQuerying, which clears the label; rendering first would have
            // the label wiped.
            queryLabelView.renderResultOrQuery(
                result = state.selectedResult,
                text = state.confirmedQuery?.getText(context)
            )
        }
    }

    private fun clearLabel() {
        queryLabelView.renderResultOrQuery(null, null)
    }

    /**
     * Hides the keyboard and removes focus, shows the label, and hides both the query field and
     * the list. It then empties the query and the label.
     */
    private fun stopQuerying() {
        log("hiding keyboard ${queryView.hideKeyboardRemoveFocus()}")
        queryLabelView.showView()
        queryView.evanesceView()
        resultList.hideView()
        queryView.currentQuery = null
        clearLabel()
    }

    /**
     * The list and keyboard appear only when the view is focused, but the label is swapped for the
     * query field in either case.
     */
    private fun startQuerying(viewFocused: Boolean) {
        if(viewFocused) {
            log("Showing keyboard")
            resultList.showView()
            queryView.showKeyboardRequestFocus()
        }
        queryLabelView.hideView()
        queryView.showView()
    }

    fun clearView() {
        globalSearchResult = GlobalSearchViewResult.ResetView
    }

    fun startQueryingWith(ongoingQuery: String?, confirmedQuery: Text?) {
        // Confirmed text takes priority over the ongoing query. The field is filled immediately,
        // before the resulting state is rendered.
        val query = confirmedQuery?.getText(context) ?: ongoingQuery
        globalSearchResult = GlobalSearchViewResult.StartQueryingWithOngoing(
            query,
            confirmedQuery
        )
        queryView.currentQuery = query
    }

    /**
     * @return label view y global position.
     */
    abstract val labelGlobalY: Int

    abstract val labelHeight: Int

    protected abstract fun showEmptyQueryMessage()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The scope is never recreated, so after detaching no further results are turned into
        // states or rendered, and Back is left to the activity's other handlers.
        scope.cancel()
        onBackPressedCallback.remove()
        queryView.hideKeyboard()
    }
    @get:LayoutRes
    protected abstract val layoutId: Int

}
