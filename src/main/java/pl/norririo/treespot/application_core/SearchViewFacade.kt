/*
 * Wraps an AppCompat SearchView. Every text change is forwarded to onQueryListener.
 * prepareSearchView styles the inner text, hint, close button and magnifier icon. collapseOnBack
 * makes the back button collapse an expanded search menu item.
 */
package pl.norririo.treespot.application_core

import android.content.res.ColorStateList
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

class SearchViewFacade(
    private val searchView: SearchView,
    private val onQueryListener: (String) -> Unit
) {
    init {
        // The listener is registered at construction, so onQueryListener sees changes from the
        // start.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to the SearchView's default handling.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text is passed on as an empty string.
                onQueryListener(newText ?: "")
                return false
            }
        })
    }

    fun prepareSearchView(
        @ColorInt textColor: Int,
        @ColorInt hintColor: Int,
        @ColorInt closeButtonColor: Int,
        hintText: String = "${searchView.context.getString(R.string.search)}...",
    ) {
        searchView.queryHint = hintText
        // Keeps the field open instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false)
        // The inner views are looked up by AppCompat's own ids, so this relies on the androidx
        // SearchView layout.
        searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
        }
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).apply {
            imageTintList = ColorStateList.valueOf(closeButtonColor)
        }
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon).apply {
            // Clearing the drawable hides the magnifier glass inside the field.
            setImageDrawable(null)
        }
    }

    fun collapseOnBack(
        searchItem: MenuItem?,
        activity: FragmentActivity,
        viewLifecycleOwner: LifecycleOwner,
        onExpandChanged: (Boolean) -> Unit
    ) {
        // With a null menu item nothing is registered.
        searchItem?.let {
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // While expanded, the back press collapses the search item instead of leaving the screen
                private val backCallback = object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        searchItem.collapseActionView()
                    }
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // The callback is bound to viewLifecycleOwner, so it is also dropped once that
                    // lifecycle is destroyed.
                    activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
                    onExpandChanged(true)
                    // Returning true lets the expansion proceed.
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    // Removal lets back presses reach their usual handler again. The same callback
                    // object is added again on the next expand.
                    backCallback.remove()
                    onExpandChanged(false)
                    return true
                }
            })
        }
    }
}
