/*
 * A RecyclerView of search rows whose height is capped by replacing the vertical measure spec
 * before the base class measures.
 */
package pl.norririo.library.globalSearchLibrary.searchListView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.view_utils_library.dipF

class SearchResultList(context: Context, attributeSet: AttributeSet?) :
    BaseRecyclerView<SearchResultRow>(context, attributeSet) {

    var maxHeight: Float = dipF(240)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is discarded for AT_MOST maxHeight (truncated to Int), so the
        // list wraps its content up to that cap whatever the parent offers.
        super.onMeasure(
            widthSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST)
        )
    }
}
