/*
 * Each cluster label is drawn once and kept in clusterIcons under that map's own lock. Clusters
 * above 99 items share the single "99+" entry. setIconStyle swaps the style and empties the map
 * under the same lock, so icons asked for afterwards are drawn in the new style.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Items get the default marker; clusters get a circle in the icon style with the item count
 * ("99+" above 99).
 */
open class DefaultIconGenerator<T : ClusterItem>(context: Context) : IconGenerator<T> {

    /**
     * Read inside getClusterIcon's lock and replaced under the same lock by setIconStyle, so a
     * drawing never mixes two styles.
     */
    private var style = IconStyle.Builder(context).build()
    private val clusterIcons = HashMap<String, BitmapDescriptor>()

    fun setIconStyle(iconStyle: IconStyle) {
        synchronized(clusterIcons) {
            style = iconStyle
            clusterIcons.clear()
        }
    }

    override fun getClusterItemIcon(clusterItem: T): BitmapDescriptor = BitmapDescriptorFactory.defaultMarker()

    override fun getClusterIcon(cluster: Cluster<T>): BitmapDescriptor {
        // Example: clusters of 120 and 150 items both get "99+" and so share one cached bitmap,
        // while 42 gets its own "42".
        val text = if (cluster.size > 99) "99+" else cluster.size.toString()
        return synchronized(clusterIcons) {
            // Drawing happens while the lock is held, so two threads asking for the same label
            // draw it only once.
            clusterIcons.getOrPut(text) { BitmapDescriptorFactory.fromBitmap(drawClusterIcon(text, style)) }
        }
    }

    private fun drawClusterIcon(text: String, style: IconStyle): Bitmap {
        // Example: at density 2 the icon is 80 px square with a 6 px stroke, so centre is 40 and
        // radius is 37.
        val size = (40 * style.density).toInt()
        val strokeWidth = 3 * style.density
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centre = size / 2f
        // The stroke is centred on the circle's line, so taking off half its width keeps the ring
        // inside the bitmap edge.
        val radius = centre - strokeWidth / 2

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = style.clusterBackgroundColor
        canvas.drawCircle(centre, centre, radius, paint)

        // The ring is drawn after the fill so it covers the fill's anti-aliased edge.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = style.clusterStrokeColor
        canvas.drawCircle(centre, centre, radius, paint)

        paint.style = Paint.Style.FILL
        paint.color = style.clusterTextColor
        paint.textSize = 14 * style.density
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the text's middle sits on the centre.
        val baseline = centre - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, centre, baseline, paint)
        return bitmap
    }
}
