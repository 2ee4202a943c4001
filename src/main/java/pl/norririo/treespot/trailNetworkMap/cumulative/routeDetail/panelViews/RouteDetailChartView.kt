/*
 * Draws the route's altitude profile as a filled line chart, with cumulative distance along the
 * route on the x axis. The constructor inflates the layout and fixes the chart's static look.
 * Render then turns the route's chart points into entries, builds the styled data set, attaches it
 * and sizes the axes from that data. A route without chart points clears the data, so the chart
 * shows its no-data text instead.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import pl.norririo.library.units.distance.meters
import pl.norririo.library.view_utils_library.color.loadColorAttr
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal class RouteDetailChartView(context: Context) :
    ConstraintLayout(context, null), RouteDetailView {

    init {
        layoutInflater.inflate(R.layout.route_detail_chart_view, this, true)
        // With clipping off, the chart may draw into the 6 dp padding set below.
        clipChildren = false
        clipToPadding = false

        val chart = findViewById<LineChart>(R.id.route_detail_chart)

        setupChart(chart)

        val padding = dip(6)
        setPadding(padding, padding, padding, padding)
    }

    private fun setupChart(chart: LineChart) {
        chart.legend.isEnabled = false
        chart.description.isEnabled = false

        // Scaling is switched off on both axes, so the profile stays at its fitted size.
        chart.setPinchZoom(false)
        chart.isScaleXEnabled = false
        chart.isScaleYEnabled = false
        chart.borderWidth = 0f
        chart.setDrawBorders(false)


        val xAxis = chart.xAxis ?: return
        xAxis.isEnabled = true
        xAxis.axisLineColor = Color.TRANSPARENT
        // Exactly two forced labels sit at the axis ends. The start label at 0 is blanked by the
        // formatter below, so only the total distance shows.
        xAxis.setLabelCount(2, true)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)

        xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            if (value == 0f) "" else value.toDouble().meters.toStringKmMetres()
        }
    }

    override fun render(mapRoute: MapRoute) {

        val pointsForChart = mapRoute.pointsForChart

        // An empty route clears the chart, so it shows the no-data text.
        if (pointsForChart.isEmpty())
            return findViewById<LineChart>(R.id.route_detail_chart).run { setNoDataText("No data"); data = null }

        val points = mapToEntries(pointsForChart)

        val set1 = createSet(points)

        val data = LineData(set1)

        val chart = findViewById<LineChart>(R.id.route_detail_chart)
        chart.data = data
        setupAxis(data)
        findViewById<LineChart>(R.id.route_detail_chart).invalidate()
    }

    private fun setupAxis(data: LineData) {

        val chart = findViewById<LineChart>(R.id.route_detail_chart)

        val xl = chart.xAxis
        xl.position = XAxis.XAxisPosition.BOTTOM

        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = chart.axisLeft
        // The y axis spans at least 100 m. Altitudes from 200 to 250 give an axis from 200 to 300,
        // while altitudes from 200 to 420 keep an axis from 200 to 420.
        val difference = data.yMax - data.yMin
        leftAxis.axisMinimum = data.yMin
        leftAxis.axisMaximum = if (difference > 100f) data.yMax else data.yMin + 100
        // Two forced labels mark the bottom and top of the axis; toInt truncates, so 212.8 shows
        // as 212 m.
        leftAxis.setLabelCount(2, true)

        leftAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            "${value.toInt()}".plus(" m")
        }
    }

    private fun createSet(points: List<Entry>): LineDataSet {

        // Both the line and the fill take the theme's colorPrimary. Circles, values and the
        // horizontal highlight are off, so only the smoothed filled line shows.
        val typedValue = context.loadColorAttr(R.attr.colorPrimary)

        val set1 = LineDataSet(points, "TEST")
        set1.fillColor = typedValue.applyAlpha(200).colorValue
        set1.setDrawCircles(false)
        set1.setDrawCircleHole(false)
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = typedValue.colorValue
        set1.fillAlpha = 255
        set1.setDrawFilled(true)
        set1.setDrawValues(false)
        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set1.setDrawHorizontalHighlightIndicator(false)

        return set1

    }

    // x is the cumulative distance along the route, y is the altitude
    private fun mapToEntries(points: List<MapPoint>): List<Entry> {
        // A running total of the distances between consecutive points, in metres. For example,
        // gaps of 120 m and 80 m give x values 0, 120 and 200.
        var distance = 0f
        return points.mapIndexed { index, point ->
            when (index) {
                // Every entry carries its MapPoint as data, and the first one always sits at x 0.
                0 -> Entry(0f, point.altitude.toFloat(), point)
                else -> {
                    distance += points[index - 1].distanceToPoint(point).inMeters.toFloat()
                    Entry(distance, point.altitude.toFloat(), point)
                }

            }
        }
    }
}
