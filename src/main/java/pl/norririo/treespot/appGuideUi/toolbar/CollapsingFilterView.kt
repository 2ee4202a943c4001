package pl.norririo.treespot.appGuideUi.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.treespot.appGuideUi.R

/**
 * The bar above a list that holds its filter view.
 */
class CollapsingFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val filterView = FilterView(context)

    init {
        addView(filterView)
    }
}

/**
 * The active filters of a list, and the button that opens the filter screen. Hidden while no
 * filter is active.
 */
class FilterView(context: Context) : LinearLayout(context) {

    private val labels = TextView(context)
    private val openButton = ImageButton(context).apply {
        setImageResource(R.drawable.ic_guide_filter)
        contentDescription = context.getString(R.string.app_bar_filter_title)
    }

    init {
        addView(labels, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(openButton)
        setLabels(emptyList())
    }

    fun setOnOpenFilterClick(listener: () -> Unit) {
        openButton.setOnClickListener { listener() }
    }

    fun setLabels(labels: List<String>) {
        this.labels.text = labels.joinToString(", ")
        setVisibilityBoolean(labels.isNotEmpty())
    }
}
