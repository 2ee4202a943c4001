/*
 * Vertically centers a given view on the search view's label by setting its top margin, posted so
 * it runs after layout when heights are known.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

import pl.norririo.library.globalSearchLibrary.globalSearchView.search.GlobalSearchView

fun GlobalSearchView<*>.centerHeightOf(view: View) {
    post { onSearchViewMeasured(view) }
}

private fun GlobalSearchView<*>.onSearchViewMeasured(view: View) {
    view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        // For example, a label 40 high at y 100 and a view 20 high give 20 + 100 - 10 = 110.
        val verticalMargin =
            (labelHeight / 2) + labelGlobalY - (view.height / 2)
        topMargin = verticalMargin
    }
}
