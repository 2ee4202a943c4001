/*
 * Implements a search bar with a result list as an abstract FrameLayout whose subclasses supply
 * the layout, query view and list. Each change of state enters as a NoLabelGlobalSearchViewResult
 * assigned to globalSearchResult, which sends it into a channel. A coroutine started in
 * onViewInitialized reads that channel, folds each result into a new NoLabelGlobalSearchState with
 * toViewState and hands it to renderState, which shows or hides the list and keyboard and toggles
 * the Back callback. Subclasses must call onViewInitialized, since until then nothing reads the
 * channel. Query text is exposed separately as a debounced flow from getQueryFlow.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import kotlin.time.Duration
import kotlin.time.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.OnBackPressedPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.listener.GlobalSearchStateListener
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryView.QueryView
import pl.norririo.library.globalSearchLibrary.globalSearchView.search.GlobalSearchPolicies
import pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel.state.NoLabelGlobalSearchState
import pl.norririo.library.globalSearchLibrary.globalSearchView.search.noLabel.state.NoLabelGlobalSearchViewResult
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultList
import pl.norririo.library.globalSearchLibrary.searchListView.SearchResultRow
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.ScrollToTopAfterSubmitDataObserver
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView

abstract class NoLabelGlobalSearchView<T : SearchResult>(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    protected abstract val layoutId: Int
    abstract val queryView: QueryView
    abstract val resultList: SearchResultList

    /**
     * Main-dispatcher scope that owns both the channel sends and the collecting coroutine; it is
     * cancelled on detach.
     */
    private val scope: CoroutineScope =
        CoroutineScope(
            Job() + DispatcherProvider.main
        )
    val policies = GlobalSearchPolicies(context, attrs)
    /**
     * Rendezvous channel: each send suspends in its own coroutine until the collector started in
     * onViewInitialized takes the value, so results are processed one at a time.
     */
    private val channel = Channel<NoLabelGlobalSearchViewResult>()
    /**
     * Emits straight from the shared channel, so a value received by one collector is not seen by
     * any other.
     */
    internal val resultFlow = flow<NoLabelGlobalSearchViewResult> {
        emitAll(channel)
    }
    /**
     * Starts unfocused; in this class it is replaced after each result is mapped, and the previous
     * value is the input to the next toViewState call.
     */
    internal var globalSearchState = NoLabelGlobalSearchState(false)
        @Synchronized set(value) {
            field = value
            log("New state $value")
        }
    /**
     * Created disabled; renderState turns it on or off from the back-pressed policy and focus.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // DO_NOTHING produces no result, so nothing is sent; the other policies go through the
            // same channel path as any other result.
            val result = when (policies.backPressedPolicy) {
                OnBackPressedPolicy.DO_NOTHING -> null
                OnBackPressedPolicy.REMOVE_FOCUS -> NoLabelGlobalSearchViewResult.FocusRemoved(
                    currentQuery = ongoingQuery
                )

                OnBackPressedPolicy.STOP_QUEERING -> NoLabelGlobalSearchViewResult.ResetView
            }
            if (result != null) {
                globalSearchResult = result
            }
        }
    }

    fun log(message: String) {
        if (policies.enableLogging)
            println("NoLabelGlobalSearchView: $tag: $message")
    }

    /**
     * Assigning null only stores it; a non-null value is also logged and sent from a new
     * coroutine, so the setter returns before the state is rendered.
     */
    var globalSearchResult: NoLabelGlobalSearchViewResult? = null
        set(value) {
            field = value
            if (value != null) {
                log("New result $value")
                scope.launch {
                    channel.send(value)
                }
            }
        }
    /**
     * Read live from the query view, not from globalSearchState.
     */
    val ongoingQuery: String? get() = queryView.currentQuery
    var stateListener: GlobalSearchStateListener? = null
    var onViewReset: (() -> Unit)? = null
    var onQueryConfirmed: ((String) -> Unit)? = null
    var onQueryRemoved: (() -> Unit)? = null
    var onFocusLostListener: (() -> Unit)? = null
    var onResultSelected: ((SearchResult) -> Unit)? = null

    protected fun onViewInitialized() {
        // Inflation happens before queryView and resultList are used below.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        resultList.maxHeight = policies.listMaxHeight
        queryView.setConfirmPolicy(policies.confirmQueryPolicy)
        queryView.searchActionListener = {
            if (queryView.currentQuery.isNullOrBlank()) {
                showEmptyQueryMessage()
            } else {
                onQueryConfirmed?.invoke(queryView.currentQuery.orEmpty())
            }
        }
        queryView.clearActionListener = {
            onQueryRemoved?.invoke()
        }
        // Focus changes become FocusGained or FocusRemoved results carrying the current text, so
        // focus drives the list and keyboard through renderState.
        queryView.focusChangedListener = { viewFocused ->
            globalSearchResult = if (viewFocused)
                NoLabelGlobalSearchViewResult.FocusGained
            else
                NoLabelGlobalSearchViewResult.FocusRemoved(currentQuery = queryView.currentQuery)
            if (!viewFocused) {
                onFocusLostListener?.invoke()
            }
            log("Focus changed $viewFocused")
        }
        queryView.actionButtonPolicy = policies.actionButtonPolicy
        initializeList()
        // For each result, a ResetView first calls onViewReset, then the result is combined with
        // the last state and the new state is stored and rendered, all on the main dispatcher.
        scope.launch {
            resultFlow
                .onEach {
                    if (it == NoLabelGlobalSearchViewResult.ResetView) {
                        onViewReset?.invoke()
                    }
                }
                .onEach {
                    log("Creating new state from result $it and old state $globalSearchState")
                }
                .map {
                    it.toViewState(globalSearchState)
                }
                .collect {
                    globalSearchState = it
                    renderState(it)
                }
        }
        (context as? FragmentActivity)?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
    }

    /**
     * Each collection installs its own queryChangedListener, replacing any earlier one, and
     * restores a no-op listener when collection ends. Changes arriving within the debounce window
     * collapse to the latest: with the default 100 ms, typing "a", "ab", "abc" quickly yields only
     * "abc".
     */
    fun getQueryFlow(debounce: Duration = 100.milliseconds): Flow<String> =
        channelFlow {
            queryView.queryChangedListener = {
                offer(it)
            }
            awaitClose {
                queryView.queryChangedListener = {}
            }
        }.debounce(debounce.toLongMilliseconds())

    protected abstract fun showEmptyQueryMessage()

    protected abstract fun prepareList(searchResultList: BaseRecyclerView<SearchResultRow>)

    /**
     * The subclass configures the list first, then row clicks are routed to onResultSelected and
     * scrolling hides the keyboard.
     */
    private fun initializeList() {
        prepareList(resultList)
        resultList.onRowClickedListener(::onRowSelected)
        val observer = ScrollToTopAfterSubmitDataObserver(resultList, true)
        // The observer is registered only if an adapter is set by this point.
        resultList.adapter?.registerAdapterDataObserver(observer)
        resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on every scroll-state change, including the return to idle.
                queryView.hideKeyboard()
            }
        })
    }

    private fun onRowSelected(searchResultRow: SearchResultRow) {
        selectResult(searchResultRow.searchResult)
    }

    fun selectResult(result: SearchResult) {
        onResultSelected?.invoke(result)
    }

    fun submitResults(results: List<SearchResult>) {
        // Each call wraps every result in a new row and submits a fresh mutable list.
        resultList.submitList(results.map { SearchResultRow(it) }.toMutableList())
    }

    /**
     * Order of steps: Back callback first, then hiding the list and keyboard when unfocused, then
     * notifying stateListener, then showing the list and keyboard when focused, and finally
     * writing the state's query back into the query view.
     */
    internal fun renderState(state: NoLabelGlobalSearchState) {
        // The querying flag is passed as true on every render, so only focus and the policy
        // decide.
        onBackPressedCallback.isEnabled = policies.backPressedPolicy.enableOnBackCallback(
            dialogQueryingState = true,
            viewFocused = state.viewFocused
        )
        if (!state.viewFocused) {
            resultList.hideView()
            log("hiding keyboard ${queryView.hideKeyboardRemoveFocus()}")
        }
        // Called for every rendered state, focused or not.
        stateListener?.onQueryingStart()
        startQuerying(state.viewFocused)
        queryView.currentQuery = state.ongoingQuery
    }

    private fun startQuerying(viewFocused: Boolean) {
        if (viewFocused) {
            log("Showing keyboard")
            resultList.showView()
            queryView.showKeyboardRequestFocus()
        }
        // The query view is shown in both cases; only the list and keyboard depend on focus.
        queryView.showView()
    }

    fun hideKeyboardRemoveFocus() {
        queryView.hideKeyboardRemoveFocus()
    }

    /**
     * The reset goes through the channel, so onViewReset runs when the result is collected, not
     * during this call.
     */
    fun clearView() {
        globalSearchResult = NoLabelGlobalSearchViewResult.ResetView
    }

    fun startQueryingWith(ongoingQuery: String?, confirmedQuery: Text?) {
        // Confirmed text wins over the ongoing query: ("ab", null) gives "ab", while a non-null
        // confirmedQuery gives its resolved text even if ongoingQuery is set.
        val query = confirmedQuery?.getText(context) ?: ongoingQuery
        globalSearchResult = NoLabelGlobalSearchViewResult.StartQueryingWithOngoing(
            query
        )
        // Set at once, before the result is rendered; renderState later writes the state's
        // ongoingQuery again.
        queryView.currentQuery = query
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The scope is not recreated, so the view stops reacting to results once detached, and
        // Back is left to the activity's other handlers.
        scope.cancel()
        onBackPressedCallback.remove()
        queryView.hideKeyboard()
    }
}
