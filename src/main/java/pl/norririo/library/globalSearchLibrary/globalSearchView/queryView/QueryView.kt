/*
 * Callers drive the field through its show, hide and keyboard calls. They hear about searches,
 * clears, query edits and focus changes through the nullable listener properties, which stay null
 * until set.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.queryView

import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ConfirmQueryPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ShowActionButtonPolicy

/**
 * The query field shown while querying.
 */
interface QueryView {
    var searchActionListener: (() -> Unit)?
    var clearActionListener: (() -> Unit)?
    var queryChangedListener: ((String) -> Unit)?
    var focusChangedListener: ((Boolean) -> Unit)?
    var currentQuery: String?
    var actionButtonPolicy: ShowActionButtonPolicy

    /**
     * Takes the policy that decides whether a query may be confirmed.
     */
    fun setConfirmPolicy(confirmQueryPolicy: ConfirmQueryPolicy)

    fun showKeyboardRequestFocus()

    /**
     * @return whether the field had the focus.
     */
    fun hideKeyboardRemoveFocus(): Boolean

    fun hideKeyboard()

    fun showView()

    fun hideView()

    fun evanesceView()
}
