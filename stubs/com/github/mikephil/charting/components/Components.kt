/*
 * Stand-in for MPAndroidChart's chart components (com.github.PhilJay:MPAndroidChart), which no
 * registry serves: ComponentBase, Legend, Description, AxisBase, XAxis and YAxis, holding what the
 * LineChart stand-in draws by.
 */
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class ComponentBase internal constructor() {
    var isEnabled = true
}

/** The chart stand-in draws no legend. */
class Legend internal constructor() : ComponentBase()

/** The chart stand-in draws no description. */
class Description internal constructor() : ComponentBase()

abstract class AxisBase internal constructor() : ComponentBase() {

    var axisLineColor = Color.GRAY

    var valueFormatter: IAxisValueFormatter? = null

    internal var labelCount = 6
        private set
    internal var drawAxisLine = true
        private set
    internal var drawGridLines = true
        private set
    internal var customMinimum: Float? = null
        private set
    internal var customMaximum: Float? = null
        private set

    /** Without a set value, the data's smallest value. */
    var axisMinimum: Float
        get() = customMinimum ?: Float.NaN
        set(value) {
            customMinimum = value
        }

    /** Without a set value, the data's largest value. */
    var axisMaximum: Float
        get() = customMaximum ?: Float.NaN
        set(value) {
            customMaximum = value
        }

    /** Labels are evenly spaced from the axis minimum to its maximum; one label sits at the maximum. */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count.coerceAtLeast(1)
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    internal fun formatLabel(value: Float): String =
        valueFormatter?.getFormattedValue(value, this)
            ?: if (value == value.toInt().toFloat()) value.toInt().toString() else "%.1f".format(value)

    internal fun labelValues(min: Float, max: Float): List<Float> =
        if (labelCount == 1) listOf(max)
        else (0 until labelCount).map { min + (max - min) * it / (labelCount - 1) }
}

class XAxis internal constructor() : AxisBase() {

    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis internal constructor() : AxisBase()
