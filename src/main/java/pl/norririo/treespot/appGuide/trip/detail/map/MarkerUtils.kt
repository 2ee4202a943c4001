package pl.norririo.treespot.appGuide.trip.detail.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat

/**
 * Marker icons with a text (a number or a word) drawn in the middle of the icon.
 */
object MarkerUtils {

    /**
     * The bitmap takes the drawable's intrinsic size; textSize is in dp.
     */
    fun createTextMarkerOption(context: Context, text: String, markerIconResId: Int, textColor: Int, textSize: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, markerIconResId)!!
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            this.textSize = textSize * context.resources.displayMetrics.density
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(text, canvas.width / 2f, canvas.height / 2f - (paint.ascent() + paint.descent()) / 2, paint)
        return bitmap
    }
}
