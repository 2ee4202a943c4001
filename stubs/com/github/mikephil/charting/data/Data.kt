/*
 * Stand-in for MPAndroidChart's Entry, LineDataSet and LineData (com.github.PhilJay:MPAndroidChart),
 * which no registry serves: the points of a line chart and how their line is drawn.
 */
package com.github.mikephil.charting.data

import android.graphics.Color

class Entry(
    internal val x: Float,
    internal val y: Float,
    internal val data: Any?
)

class LineDataSet(
    internal val entries: List<Entry>,
    internal val label: String
) {
    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    var color = Color.rgb(140, 234, 255)
    var fillColor = Color.rgb(140, 234, 255)
    var fillAlpha = 85
    var mode = Mode.LINEAR

    internal var drawCircles = true
        private set
    internal var drawCircleHole = true
        private set
    internal var drawFilled = false
        private set
    internal var drawValues = true
        private set
    private var dashedLine = false
    private var dashedHighlightLine = false
    private var drawHorizontalHighlightIndicator = true

    fun setDrawCircles(enabled: Boolean) {
        drawCircles = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        drawCircleHole = enabled
    }

    fun setDrawFilled(enabled: Boolean) {
        drawFilled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    /** The stand-in draws solid lines only. */
    fun disableDashedLine() {
        dashedLine = false
    }

    /** The stand-in's chart takes no touches, so it highlights nothing. */
    fun disableDashedHighlightLine() {
        dashedHighlightLine = false
    }

    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
        drawHorizontalHighlightIndicator = enabled
    }
}

class LineData(vararg dataSets: LineDataSet) {

    internal val dataSets: List<LineDataSet> = dataSets.toList()

    private val entries: List<Entry>
        get() = dataSets.fold(emptyList()) { all, set -> all + set.entries }

    /**
     * With no entries, the bounds here are 0, whereas MPAndroidChart's `ChartData` starts its
     * minima at `Float.MAX_VALUE` and its maxima at `-Float.MAX_VALUE`.
     */
    val yMin: Float
        get() = entries.map { it.y }.min() ?: 0f

    val yMax: Float
        get() = entries.map { it.y }.max() ?: 0f

    internal val xMin: Float
        get() = entries.map { it.x }.min() ?: 0f

    internal val xMax: Float
        get() = entries.map { it.x }.max() ?: 0f
}
