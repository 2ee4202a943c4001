/*
 * Wraps a single-line query field and one action button in an outlined, elevated Material card
 * that implements QueryView. The init block inflates the layout first, then styles the card, then
 * wires the field and the button, because the child-view getters only work after inflation. Field
 * events leave through four nullable listener properties: the keyboard search action fires
 * searchActionListener, text edits fire queryChangedListener, and focus changes fire
 * focusChangedListener. Each text edit also shows or hides the action button according to
 * actionButtonPolicy. A button click clears the query through the currentQuery setter before
 * clearActionListener runs.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ConfirmQueryPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.configuration.ShowActionButtonPolicy
import pl.norririo.library.globalSearchLibrary.globalSearchView.queryView.QueryView
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.dipF
import pl.norririo.library.view_utils_library.evanesceView
import pl.norririo.library.view_utils_library.hideKeyboard
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView

class DefaultQueryView(context: Context, attrs: AttributeSet?) :
  MaterialCardView(context, attrs),
  QueryView {

  override var searchActionListener: (() -> Unit)? = null
  override var clearActionListener: (() -> Unit)? = null
  override var queryChangedListener: ((String) -> Unit)? = null
  override var focusChangedListener: ((Boolean) -> Unit)? = null

  /**
   * Calls findViewById on every access instead of caching, so it returns the view only after init
   * has inflated the layout.
   */
  private val queryEditTextView: EditText
    get() = findViewById(R.id.query_edit_text_view)

  private val queryActionView: ImageView
    get() = findViewById(R.id.query_action_view)

  init {
    // Attaching to this card puts the inflated children under it, so the getters' findViewById
    // calls can reach them.
    layoutInflater.inflate(R.layout.query_view, this, true)

    strokeWidth = dip(1)
    // Resolves the theme's colorPrimary attribute into a colour value for the outline.
    strokeColor = context.loadColorAttr(R.attr.colorPrimary)
    radius = dipF(4)
    cardElevation = dipF(6)

    setupEditText()
    setupActionButton()
  }

  override var currentQuery: String?
    get() = queryEditTextView.text.toString()
    set(value) {
      // Clearing an already empty query is a no-op
      if (this.currentQuery.isNullOrEmpty() && null == value) return
      // The getter never returns null, because text.toString() of an empty field is "". So a null
      // value always differs here and clears the field.
      if (queryEditTextView.text.toString() != value)
        queryEditTextView.setText(value)
      // Puts the cursor after the last character, so "abc" gives selection 3. A null value leaves
      // the selection alone.
      value?.let {
        queryEditTextView.setSelection(it.length)
      }
    }

  override var actionButtonPolicy: ShowActionButtonPolicy = ShowActionButtonPolicy.SHOW_REMOVE_AND_SEARCH
    set(value) {
      field = value
      // This only hides the button. When a policy that allows removal is set, the button comes
      // back only on the next text change, through the check in setupEditText.
      if (actionButtonPolicy.canShowRemove.not()) {
        queryActionView.hideView()
      }
    }

  private fun setupActionButton() {
    queryActionView.onClick {
      // The query is cleared before the listener runs, so clearActionListener sees an empty
      // currentQuery.
      currentQuery = null
      clearActionListener?.invoke()
    }
  }

  override fun setConfirmPolicy(confirmQueryPolicy: ConfirmQueryPolicy) {
    // The policy configures the field's IME options itself.
    confirmQueryPolicy.prepareImeOptions(queryEditTextView)
  }

  private fun setupEditText() {
    queryEditTextView.setOnEditorActionListener { _, actionId, _ ->
      val searchSelected = actionId == EditorInfo.IME_ACTION_SEARCH
      if (searchSelected) searchActionListener?.invoke()
      // Returns true, and so consumes the event, only for IME_ACTION_SEARCH. Other actions return
      // false and get the default handling.
      searchSelected
    }

    queryEditTextView.onTextChanged {
      // The button is visible only when the policy allows removal and the text has a
      // non-whitespace character. For example, "  " hides it.
      queryActionView.setVisibilityBoolean(actionButtonPolicy.canShowRemove and it.isNotBlank())
      queryChangedListener?.invoke(it)
    }

    queryEditTextView.setOnFocusChangeListener { _, hasFocus ->
      focusChangedListener?.invoke(hasFocus)
    }
  }

  override fun showKeyboardRequestFocus() {
    val focusRequested = queryEditTextView.requestFocus()
    // The keyboard is requested only when the field actually got focus. SHOW_IMPLICIT leaves the
    // final decision to the input method.
    if (focusRequested) {
      val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(queryEditTextView, InputMethodManager.SHOW_IMPLICIT)
    }
  }

  override fun hideKeyboardRemoveFocus(): Boolean {
    val alreadyHadFocus = queryEditTextView.hasFocus()
    if (alreadyHadFocus) {
      context.hideKeyboard(queryEditTextView)
      queryEditTextView.clearFocus()
    }
    // Tells the caller whether the field had focus, and so whether this call dismissed anything.
    return alreadyHadFocus
  }

  override fun hideKeyboard() {
    context.hideKeyboard(queryEditTextView)
  }

  // Casting to View makes these calls resolve to the view_utils extensions, not to the members
  override fun showView() = (this as View).showView()

  override fun hideView() = (this as View).hideView()

  override fun evanesceView() = (this as View).evanesceView()

  /**
   * The Boolean result of resolveAttribute is ignored. If the attribute is missing, this returns
   * whatever data the passed TypedValue already held.
   */
  private fun Context.loadColorAttr(
    attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
  ): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
  }
}
