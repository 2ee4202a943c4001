/*
 * Wraps an AutoCompleteTextView so that typing forwards non-empty text to onTextChangedListener,
 * while results pushed in through onNewResults fill a SearchTextFieldAdapter drop-down. Picking a
 * row hides the keyboard, closes the drop-down, drops focus and hands the result to
 * onResultSelected. Clicking the field or giving it focus empties it and fires onClearedListener.
 */
package pl.norririo.treespot.search.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.view_utils_library.hideKeyboard
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.treespot.search.R

class SearchAutoCompletableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AutoCompleteTextView(context, attrs) {

    var onTextChangedListener: ((String) -> Unit)? = null
    var onResultSelected: ((SearchResult) -> Unit)? = null
    var onClearedListener: (() -> Unit)? = null

    private val searchAdapter = SearchTextFieldAdapter(context, R.layout.row_small_search_result)


    init {
        onClick {
            clearTextView()
        }
        onTextChanged {
            // Empty text, including the clear done on click or focus, never reaches
            // onTextChangedListener, and neither does text set while blocked is true.
            if (!blocked && it.isNotEmpty()) {
                onTextChangedListener?.invoke(it)
            }
        }
        setAdapter(searchAdapter)
        searchAdapter.onResultSelected = {
            context.hideKeyboard(this)
            dismissDropDown()
            clearFocus()
            onResultSelected?.invoke(it)
        }
    }


    // Suppresses the text-changed callback while the text is set programmatically
    private var blocked = false

    fun setTextWithoutQuerying(newText: String) {
        if (newText == text.toString()) return
        // setText notifies text watchers synchronously, so the flag is already back to false once
        // it returns; unchanged text returns early without firing anything.
        blocked = true
        setText(newText)
        blocked = false
    }

    fun onNewResults(searchResult: List<SearchResult>) {
        searchAdapter.onNewResults(searchResult)
    }

    override fun enoughToFilter(): Boolean {
        // Returning true lets the drop-down filter and show even for empty or one-letter text.
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            try {
                // Clearing runs only once an adapter is attached; a BadTokenException raised
                // meanwhile is printed, not rethrown.
                if (adapter != null) {
                    clearTextView()
                }
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }
    }

    private fun clearTextView() {
        setText("")
        onClearedListener?.invoke()
    }
}
