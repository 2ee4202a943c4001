/*
 * Page dots for a pager. create rebuilds the row for a page count, and select recolours every dot.
 * The chosen position is kept in selected, so a rebuilt row keeps the same page.
 */
package pl.norririo.treespot.appGuide.trip.detail.navigation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import pl.norririo.library.view_utils_library.dip

/**
 * A row of dots, one per page of the commands pager; the dot of the selected page is dark.
 */
class IndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Outlives create calls, which is how a rebuilt row keeps its page.
     */
    private var selected = 0

    fun create(size: Int) {
        removeAllViews()
        repeat(size) {
            addView(View(context), LayoutParams(dip(8), dip(8)).apply { setMargins(dip(4), dip(4), dip(4), dip(4)) })
        }
        // Clamps the remembered page to the new last index; for example, selected 4 with size 3
        // becomes 2.
        select(selected.coerceAtMost(size - 1))
    }

    fun select(position: Int) {
        selected = position
        for (index in 0 until childCount) {
            // Each dot gets a fresh drawable, dark only at position.
            getChildAt(index).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (index == position) Color.DKGRAY else Color.LTGRAY)
            }
        }
    }
}
