package pl.norririo.library.panorama_view.util

import android.content.Context
import android.graphics.drawable.Drawable
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Turns a point of the equirectangular picture, given as shares of its width and height, into
 * the point of the unit sphere that the picture is drawn on.
 */
@Suppress("UNUSED_PARAMETER")
class RecalculatePointPosition(context: Context, drawable: Drawable, objectResource: Int) {
    fun calculateByScale(x: Float, y: Float): FloatArray {
        val longitude = x * 2.0 * PI
        val latitude = (0.5 - y) * PI
        return floatArrayOf(
            (cos(latitude) * sin(longitude)).toFloat(),
            sin(latitude).toFloat(),
            (-cos(latitude) * cos(longitude)).toFloat()
        )
    }
}
