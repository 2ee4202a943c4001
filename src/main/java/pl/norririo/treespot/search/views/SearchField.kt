/*
 * Builds a white rounded card holding the search_field layout, with a click mask laid over the
 * input. A tap on the mask moves focus into the input, shows the keyboard, hides the mask and
 * reports true to onFocusChangeListener; losing focus reports false and brings the mask back. Each
 * text change toggles the clear icon and publishes the text to queryData. The clear icon, loading
 * spinner and mask share the right edge, so the show and hide methods shift margins to keep them
 * apart.
 */
package pl.norririo.treespot.search.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.dipF
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.norririo.library.view_utils_library.hideKeyboard
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.library.view_utils_library.showKeyboard
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.search.R

class SearchField @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    MaterialCardView(context, attrs) {

    var onFocusChangeListener: ((Boolean) -> Unit)? = null
    var clearTextIconListener: (() -> Unit)? = null

    /**
     * Created on first read and seeded with the input's text at that moment; the text watcher
     * below then keeps it in step with every edit.
     */
    val queryData by lazy {
        MutableLiveData(editText.text.toString())
    }

    init {
        run {
            setCardBackgroundColor(Color.WHITE)
            radius = dipF(8)
            cardElevation = dipF(4)
            strokeWidth = dip(2)
            strokeColor = Color.WHITE
            useCompatPadding = true
        }
        getLayoutInflater().inflate(R.layout.search_field, this, true)

        findViewById<TextInputLayout>(R.id.search_field_input_layout).setEndIconOnClickListener {
            clearTextIconListener?.invoke()
        }

        findViewById<View>(R.id.click_mask).onClick {
            findViewById<TextInputEditText>(R.id.search_field_input_field).requestFocus()
            context?.showKeyboard()
            findViewById<View>(R.id.click_mask).hideView()
            onFocusChangeListener?.invoke(true)
        }
        // Only focus loss is handled here; gaining focus is reported by the mask's click handler,
        // so focus that arrives by other means reports nothing.
        editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                onFocusChangeListener?.invoke(false)
                findViewById<View>(R.id.click_mask).showView()
            }
        }
        editText.onTextChanged {
            if (it.isEmpty()) {
                hideClearTextIcon()
            } else {
                showClearTextIcon()
            }
            queryData.value = it
        }

        // Set last, this listener is the one that stays on the end icon; emptying the text first
        // runs the watcher above, which hides the icon and publishes an empty query before
        // clearTextIconListener runs.
        findViewById<TextInputLayout>(R.id.search_field_input_layout).setEndIconOnClickListener {
            editText.setText("")
            clearTextIconListener?.invoke()
        }
        // Start with the icon hidden and the narrow margins, matching an empty input.
        hideClearTextIcon()
    }

    fun clearSearchLabelFocus() {
        context.hideKeyboard(editText)
        editText.clearFocus()
    }

    /**
     * Looked up in the inflated layout on each access, so it is usable only after the inflate in
     * init.
     */
    private val editText: TextInputEditText
        get() = findViewById<TextInputEditText>(R.id.search_field_input_field)

    fun showClearTextIcon() {
        findViewById<View>(R.id.click_mask).apply {
            // 50dp leaves room at the right for the visible end icon, so the mask and spinner do
            // not cover it.
            layoutParams = (layoutParams as MarginLayoutParams).apply { marginEnd = this@SearchField.dip(50) }
        }
        findViewById<ProgressBar>(R.id.search_field_progress_bar).apply {
            layoutParams =
                (layoutParams as MarginLayoutParams).apply { marginEnd = this@SearchField.dip(50) }
        }
        findViewById<TextInputLayout>(R.id.search_field_input_layout).apply {
            isEndIconVisible = true
        }
    }

    fun hideClearTextIcon() {
        findViewById<View>(R.id.click_mask).apply {
            // Back to 8dp once the icon is gone.
            layoutParams = (layoutParams as MarginLayoutParams).apply { marginEnd = this@SearchField.dip(8) }
        }
        findViewById<ProgressBar>(R.id.search_field_progress_bar).apply {
            layoutParams = (layoutParams as MarginLayoutParams).apply { marginEnd = this@SearchField.dip(8) }
        }
        findViewById<TextInputLayout>(R.id.search_field_input_layout).apply {
            isEndIconVisible = false
        }
    }

    fun showLoading() {
        findViewById<ProgressBar>(R.id.search_field_progress_bar).showView()

        editText.apply {
            // The input ends 50dp short so its text does not run under the spinner; hideLoading
            // sets this margin back to 0.
            layoutParams = (layoutParams as MarginLayoutParams).apply { marginEnd = this@SearchField.dip(50) }
        }
    }

    fun hideLoading() {
        findViewById<ProgressBar>(R.id.search_field_progress_bar).hideView()

        editText.apply {
            layoutParams = (layoutParams as MarginLayoutParams).apply { marginEnd = 0 }
        }
    }
}
