package pl.norririo.treespot.appGuideUi.tripDistancePicker

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.slider.RangeSlider

/**
 * A slider with two thumbs that picks a range of percents (0 to 100) of some span.
 */
class ProgressRangePicker(context: Context, attrs: AttributeSet?) : RangeSlider(context, attrs) {

    class PercentRange(val leftValue: Int, val rightValue: Int)

    private var rangePercentListener: ((PercentRange) -> Unit)? = null

    init {
        valueFrom = 0f
        valueTo = 100f
        stepSize = 1f
        values = listOf(0f, 100f)
        addOnChangeListener { _, _, _ -> rangePercentListener?.invoke(currentPercentRange) }
    }

    val currentPercentRange: PercentRange
        get() = PercentRange(values[0].toInt(), values[1].toInt())

    /**
     * Called with the new range whenever it changes, by the user or by setRange.
     */
    fun setRangePercentListener(listener: (PercentRange) -> Unit) {
        rangePercentListener = listener
    }

    fun setRange(leftPercent: Int, rightPercent: Int) {
        values = listOf(leftPercent.coerceIn(0, 100).toFloat(), rightPercent.coerceIn(0, 100).toFloat())
        rangePercentListener?.invoke(currentPercentRange)
    }
}
