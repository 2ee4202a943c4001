/*
 * Kotlin extensions that shorten everyday Android view work: visibility, click and text listeners,
 * dp-to-pixel conversion, colour lookup, toasts and the soft keyboard. The View and Fragment forms
 * delegate to the Context forms, so the Fragment ones throw through requireContext when the
 * fragment is not attached. None of them keeps state; each call acts directly on the view or
 * context it extends.
 */
package pl.norririo.library.view_utils_library

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

/**
 * Hidden but still taking its place in the layout.
 */
fun View.evanesceView() {
    visibility = View.INVISIBLE
}

fun View.setVisibilityBoolean(visible: Boolean) {
    // false removes the view from the layout (GONE), not just hides it; use evanesceView to keep
    // its space.
    if (visible) showView() else hideView()
}

infix fun View.onClick(action: (View) -> Unit) {
    // A view holds one click listener, so this replaces any listener set on it before.
    setOnClickListener { action(it) }
}

/**
 * One action for a tap on any of the views.
 */
fun Array<out View>.compoundClick(action: () -> Unit) {
    // Each view gets its own listener, replacing any earlier one on it, and the tapped view is not
    // passed to action.
    forEach { view -> view.onClick { action() } }
}

fun EditText.onTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Fires on every edit with the whole current text, not only the changed part; null text is
        // passed as an empty string.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener(s?.toString().orEmpty())
        }
    })
}

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

fun View.setBottomPadding(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * Truncates toward zero: 3 dp at density 2.625 gives 7.875, so 7 px; use dipF to keep the
 * fraction.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Fragment.dip(value: Int): Int = requireContext().dip(value)

fun Context.dipF(value: Int): Float = value * resources.displayMetrics.density

fun View.dipF(value: Int): Float = context.dipF(value)

fun Context.loadColor(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)

fun Fragment.loadColor(@ColorRes colorId: Int): Int = requireContext().loadColor(colorId)

/**
 * The colour resource that a theme attribute points at.
 */
@ColorRes
fun Context.getAttrColorRes(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    // When the attribute holds a literal colour rather than a reference to a resource, resourceId
    // stays 0.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

fun ImageView.setTintColorResource(@ColorRes colorId: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(context.loadColor(colorId)))
}

fun Context.toast(@StringRes text: Int) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(text: String) {
    requireContext().toast(text)
}

/**
 * Toggles rather than shows: if the keyboard is already up, this call can hide it.
 */
fun Context.showKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/**
 * Uses the window token of view, so the view must be attached to a window for the keyboard to be
 * hidden.
 */
fun Context.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
