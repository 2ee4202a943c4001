package pl.norririo.library.globalSearchLibrary.globalSearchView.configuration

import android.view.inputmethod.EditorInfo
import android.widget.EditText

enum class ConfirmQueryPolicy {
    NOT_ALLOWED,
    ALLOWED;

    /**
     * The keyboard action is "search" only when a query may be confirmed;
     * otherwise the action is "done", which the query view does not take as a confirmation.
     */
    fun prepareImeOptions(editText: EditText) {
        editText.imeOptions = when (this) {
            ALLOWED -> EditorInfo.IME_ACTION_SEARCH
            NOT_ALLOWED -> EditorInfo.IME_ACTION_DONE
        }
    }
}
