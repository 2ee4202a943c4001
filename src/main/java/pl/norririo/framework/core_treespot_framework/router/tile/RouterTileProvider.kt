/*
 * Renders route segments as 256-pixel map tiles. At construction, segments without points are
 * dropped, and each remaining segment's points are projected once into 0-to-1 world coordinates
 * and paired with every style the stylist gives it, giving lines ordered by zIndex. getTile scales
 * those coordinates to the zoom, keeps lines whose bounding box reaches near the tile, draws them
 * in that order onto a bitmap and returns PNG bytes, or NO_TILE when nothing is near.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.LineType
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle

/**
 * Draws the segments, styled by the stylist, into the map's tiles (256 px, Web Mercator). A tile
 * that no segment crosses is left empty.
 */
class RouterTileProvider(
    segments: List<MapSegment>,
    private val stylist: RouterStylist
) : TileProvider {

    // Each segment's points as world coordinates from 0 to 1 (x eastwards, y southwards), and the
    // lines to draw, lowest zIndex first
    private val lines: List<Line> = segments
        .filter { it.points.isNotEmpty() }
        .map { segment ->
            val points = segment.points.map { point ->
                val latitude = Math.toRadians(point.latitude)
                // Longitude -180 maps to 0, 0 to 0.5 and 180 to 1.
                val x = (point.longitude + 180.0) / 360.0
                // Mercator y: latitude 0 gives ln(1) = 0, so y is 0.5, and northern latitudes
                // lower y towards 0 at the top.
                val y = (1.0 - ln(tan(latitude) + 1.0 / cos(latitude)) / PI) / 2.0
                x to y
            }
            // One line per style, so a segment with two styles is drawn twice over the same
            // points.
            stylist.getStyles(segment).map { style -> Line(points, style) }
        }
        .flatten()
        .sortedBy { it.style.zIndex }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // At zoom 2 the world is 256 * 4 = 1024 pixels across, so tile x = 1 starts at pixel 256.
        val worldSize = TILE_SIZE.toDouble() * (1 shl zoom)
        val left = x * TILE_SIZE.toDouble()
        val top = y * TILE_SIZE.toDouble()
        // Lines reaching in from just outside the tile still show their edge
        val margin = stylist.width.toDouble() * 2
        // With a width of 4 the margin is 8 pixels, so a box ending up to 8 pixels outside the
        // tile still counts; a kept line whose path misses the tile just draws nothing.
        val visibleLines = lines.filter { line ->
            line.maxX * worldSize >= left - margin && line.minX * worldSize <= left + TILE_SIZE + margin &&
                    line.maxY * worldSize >= top - margin && line.minY * worldSize <= top + TILE_SIZE + margin
        }
        if (visibleLines.isEmpty()) return TileProvider.NO_TILE

        val bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        visibleLines.forEach { line ->
            val path = Path()
            line.points.forEachIndexed { index, (pointX, pointY) ->
                val tileX = (pointX * worldSize - left).toFloat()
                val tileY = (pointY * worldSize - top).toFloat()
                // Coordinates are relative to the tile's top-left and may fall outside 0 to 256;
                // the canvas clips them.
                if (index == 0) path.moveTo(tileX, tileY) else path.lineTo(tileX, tileY)
            }
            drawLine(canvas, path, line.style)
        }
        val bytes = ByteArrayOutputStream().use { output ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.toByteArray()
        }
        bitmap.recycle()
        return Tile(TILE_SIZE, TILE_SIZE, bytes)
    }

    /**
     * A two-coloured line is drawn in its first colour with dashes of its second over it.
     */
    private fun drawLine(canvas: Canvas, path: Path, style: SegmentStyle) {
        val width = stylist.width
        // Dashes and gaps are each four line widths long.
        val dash = DashPathEffect(floatArrayOf(width * 4, width * 4), 0f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.style = Paint.Style.STROKE
            strokeWidth = width
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = style.color.firstColor
            pathEffect = if (style.lineType == LineType.DASHED) dash else null
        }
        canvas.drawPath(path, paint)
        val color = style.color
        if (color is ColorValue.Double) {
            paint.color = color.secondColor
            // Butt caps keep the dashes at their set length, where round caps would extend each by
            // half a width at both ends.
            paint.strokeCap = Paint.Cap.BUTT
            paint.pathEffect = dash
            canvas.drawPath(path, paint)
        }
    }

    private class Line(val points: List<Pair<Double, Double>>, val style: SegmentStyle) {
        /**
         * Segments without points were filtered out above, so these lists are never empty here.
         */
        val minX = points.map { it.first }.minOrNull()!!
        val maxX = points.map { it.first }.maxOrNull()!!
        val minY = points.map { it.second }.minOrNull()!!
        val maxY = points.map { it.second }.maxOrNull()!!
    }

    private companion object {
        const val TILE_SIZE = 256
    }
}
