/*
 * Turns drawable resources into ARGB_8888 bitmaps for map markers, optionally with a number drawn
 * over them. The public companion functions load the drawable through ContextCompat and hand it to
 * private renderers. These size a bitmap to the drawable's intrinsic width and height and paint
 * the drawable into it through a Canvas. The numbered variant converts its font size from dp to
 * pixels using display density and centres the text horizontally by measuring it.
 */
package pl.norririo.framework.treespot_audioguide_framework

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

class MarkerUtils {
    companion object{
        private fun getMarkerIconWithText(context : Context, drawable : Drawable, index: Int, color : Int, fontSize : Int): Bitmap {
            val canvas = Canvas()
            val bitmap =
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            canvas.setBitmap(bitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvas)

            val paint = Paint()
            paint.color = color
            // Scales dp by density and truncates to whole pixels, e.g. 12 at density 2.5 gives 30.
            paint.textSize = (fontSize * context.resources.displayMetrics.density).toInt().toFloat()

            val text = "" + (index)

            // Measures with the same pixel size used for drawing; the baseline sits at half height
            // plus half the descent.
            canvas.drawText(
                text,
                getApproxXToCenterText(text, (fontSize*context.resources.displayMetrics.density).toInt(), canvas.width).toFloat(),
                (canvas.height / 2 + paint.descent()/2).toInt().toFloat(),
                paint
            )

            return bitmap
        }

        private fun getMarkerIcon(drawable : Drawable): Bitmap {
            val canvas = Canvas()
            val bitmap =
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            canvas.setBitmap(bitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvas)

            return bitmap
        }

        private fun getApproxXToCenterText(text: String, fontSize: Int, widthToFitStringInto: Int): Int {
            val paint = Paint()
            paint.textSize = fontSize.toFloat()

            // Halves the leftover width, e.g. width 100 with text 30 px wide gives x 35; it goes
            // negative when the text is wider.
            return ((widthToFitStringInto - paint.measureText(text)) / 2f).toInt()
        }

        fun createTextMarkerOption(context: Context, index: Int, res : Int, textColor : Int, textSize: Int): Bitmap {
            // The !! throws if the resource id resolves to no drawable.
            val drawable = ContextCompat.getDrawable(context, res)!!
            // Shifts the zero-based index by one, so index 0 is drawn as 1.
            return getMarkerIconWithText(context, drawable, index + 1, textColor, textSize)
        }

        fun createMarkerOption(context: Context, res : Int): Bitmap {
            val drawable = ContextCompat.getDrawable(context, res)!!
            return getMarkerIcon(drawable)
        }
    }
}
