package pl.norririo.treespot.appGuide.trip.detail.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The sheet's background: white, its top corners rounded by radiusPx while collapsed and square
 * once it is fully expanded.
 */
class BackgroundCreator(private val radiusPx: Int) {

    fun create(slideOffset: Float): Drawable {
        val radius = radiusPx * (1 - slideOffset.coerceIn(0f, 1f))
        return GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }
}
