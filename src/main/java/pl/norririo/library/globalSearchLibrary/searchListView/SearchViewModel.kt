/*
 * Runs a search query in a coroutine and exposes its progress as one observable view state.
 * onQuery pushes Loading, then Loaded, into a private results stream. In init, scanMap wires that
 * stream into stateData with a default starting state and mapResultToState, which receives the
 * last state and each new result.
 */
package pl.norririo.library.globalSearchLibrary.searchListView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.globalSearchLibrary.searchListView.viewData.SearchViewResult
import pl.norririo.library.globalSearchLibrary.searchListView.viewData.SearchViewState
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.searchLibrary.engine.SearchEngine

class SearchViewModel(val search: SearchEngine) : BaseCoroutineViewModel() {

    private var mutableStateData = MediatorLiveData<SearchViewState>()
    val stateData: LiveData<SearchViewState> = mutableStateData
    private var mutableResultData = MutableLiveData<SearchViewResult>()

    init {
        mutableStateData.scanMap(
            SearchViewState(),
            mutableResultData,
            this::mapResultToState
        )
    }

    fun onQuery(query: String) {
        launch {
            // postValue allows posting from a background thread, but if Loaded is posted before
            // the main thread delivers Loading, LiveData keeps only the latest value, so Loading
            // may never reach observers.
            mutableResultData.postValue(SearchViewResult.Loading)
            val list = search.query(query)
            mutableResultData.postValue(SearchViewResult.Loaded(list))
        }
    }

    private fun mapResultToState(
        lastState: SearchViewState,
        result: SearchViewResult
    ): SearchViewState {
        // Each result type decides which fields change, and fields it leaves alone, such as the
        // previous list, carry over from lastState.
        return result.toViewState(lastState)
    }
}
