/*
 * Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart), which no registry
 * serves: a View that draws its data's line (straight or with horizontal Bézier curves), the fill
 * under it, the enabled axes' labels, grid and axis lines, and the no-data text when it has nothing.
 * It takes no touches, so the zoom switches are only kept.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val legend = Legend()
    val description = Description()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()

    var isScaleXEnabled = true
    var isScaleYEnabled = true
    var borderWidth = 1f

    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private var pinchZoom = false
    private var drawBorders = false
    private var noDataText = "No chart data available."

    private val density = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val gridPaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = density
    }

    fun setPinchZoom(enabled: Boolean) {
        pinchZoom = enabled
    }

    fun setDrawBorders(enabled: Boolean) {
        drawBorders = enabled
    }

    fun setNoDataText(text: String) {
        noDataText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = data
        if (data == null || data.dataSets.all { it.entries.isEmpty() }) {
            val x = (width - textPaint.measureText(noDataText)) / 2
            canvas.drawText(noDataText, x, height / 2f, textPaint)
            return
        }

        val xMin = data.xMin
        val xMax = if (data.xMax > xMin) data.xMax else xMin + 1f
        // Without a set minimum or maximum, the axis spans exactly the data's range.
        // MPAndroidChart's `YAxis` adds 10% space above and below by default, so this stub draws
        // the line up to the plot's edges.
        val yMin = axisLeft.customMinimum ?: data.yMin
        val yMax = (axisLeft.customMaximum ?: data.yMax).let { if (it > yMin) it else yMin + 1f }

        val textHeight = textPaint.fontSpacing
        val margin = 4f * density
        val leftLabels = if (axisLeft.isEnabled) axisLeft.labelValues(yMin, yMax).map { it to axisLeft.formatLabel(it) } else emptyList()
        val rightLabels = if (axisRight.isEnabled) axisRight.labelValues(yMin, yMax).map { it to axisRight.formatLabel(it) } else emptyList()
        val left = paddingLeft + (leftLabels.map { textPaint.measureText(it.second) }.max()?.plus(margin) ?: 0f)
        val right = width - paddingRight - (rightLabels.map { textPaint.measureText(it.second) }.max()?.plus(margin) ?: 0f)
        val xLabelsAtBottom = xAxis.position == XAxis.XAxisPosition.BOTTOM
        val top = paddingTop + textHeight / 2 + if (xAxis.isEnabled && !xLabelsAtBottom) textHeight + margin else 0f
        val bottom = height - paddingBottom - textHeight / 2 - if (xAxis.isEnabled && xLabelsAtBottom) textHeight + margin else 0f
        if (right <= left || bottom <= top) return

        fun px(x: Float) = left + (x - xMin) / (xMax - xMin) * (right - left)
        fun py(y: Float) = bottom - (y - yMin) / (yMax - yMin) * (bottom - top)

        // Grid, labels and axis lines
        leftLabels.forEach { (value, text) ->
            if (axisLeft.drawGridLines) canvas.drawLine(left, py(value), right, py(value), gridPaint)
            canvas.drawText(text, left - margin - textPaint.measureText(text), py(value) + textHeight / 3, textPaint)
        }
        rightLabels.forEach { (value, text) ->
            if (axisRight.drawGridLines) canvas.drawLine(left, py(value), right, py(value), gridPaint)
            canvas.drawText(text, right + margin, py(value) + textHeight / 3, textPaint)
        }
        if (xAxis.isEnabled) {
            xAxis.labelValues(xMin, xMax).forEach { value ->
                val text = xAxis.formatLabel(value)
                val x = px(value)
                if (xAxis.drawGridLines) canvas.drawLine(x, top, x, bottom, gridPaint)
                val textX = (x - textPaint.measureText(text) / 2).coerceIn(0f, width - textPaint.measureText(text))
                val textY = if (xLabelsAtBottom) bottom + margin + textHeight * 0.8f else top - margin
                canvas.drawText(text, textX, textY, textPaint)
            }
            if (xAxis.drawAxisLine) {
                val y = if (xLabelsAtBottom) bottom else top
                canvas.drawLine(left, y, right, y, gridPaint.apply { color = xAxis.axisLineColor })
                gridPaint.color = Color.LTGRAY
            }
        }

        // Data sets
        data.dataSets.forEach { set ->
            val points = set.entries.sortedBy { it.x }.map { px(it.x) to py(it.y) }
            if (points.isEmpty()) return@forEach
            val line = Path().apply {
                moveTo(points[0].first, points[0].second)
                for (i in 1 until points.size) {
                    val (x0, y0) = points[i - 1]
                    val (x1, y1) = points[i]
                    if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                        val midX = (x0 + x1) / 2
                        cubicTo(midX, y0, midX, y1, x1, y1)
                    } else {
                        lineTo(x1, y1)
                    }
                }
            }
            if (set.drawFilled) {
                val fill = Path(line).apply {
                    // The fill always runs down to the plot's bottom edge. MPAndroidChart's
                    // default fill formatter fills to zero when the data crosses it, and to the
                    // top when every value is negative.
                    lineTo(points.last().first, bottom)
                    lineTo(points[0].first, bottom)
                    close()
                }
                fillPaint.color = set.fillColor
                fillPaint.alpha = set.fillAlpha
                canvas.drawPath(fill, fillPaint)
            }
            linePaint.color = set.color
            linePaint.strokeWidth = LINE_WIDTH_DP * density
            canvas.drawPath(line, linePaint)
            set.entries.forEach { entry ->
                val x = px(entry.x)
                val y = py(entry.y)
                if (set.drawCircles) {
                    fillPaint.color = set.color
                    canvas.drawCircle(x, y, CIRCLE_RADIUS_DP * density, fillPaint)
                    if (set.drawCircleHole) {
                        fillPaint.color = Color.WHITE
                        canvas.drawCircle(x, y, CIRCLE_RADIUS_DP * density / 2, fillPaint)
                    }
                }
                // Values are written with the left axis's formatter, whereas in MPAndroidChart
                // each data set formats its values with its own value formatter.
                if (set.drawValues) canvas.drawText(axisLeft.formatLabel(entry.y), x, y - margin, textPaint)
            }
        }

        if (drawBorders) {
            linePaint.color = Color.BLACK
            linePaint.strokeWidth = borderWidth * density
            canvas.drawRect(left, top, right, bottom, linePaint)
        }
    }

    private companion object {
        const val LINE_WIDTH_DP = 1.5f
        const val CIRCLE_RADIUS_DP = 3f
    }
}
