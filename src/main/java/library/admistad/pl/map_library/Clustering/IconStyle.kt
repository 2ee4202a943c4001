package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/**
 * Colours of the cluster icon (a filled circle with a ring and the item count), and the screen
 * density its sizes are scaled by.
 */
class IconStyle private constructor(
    val clusterBackgroundColor: Int,
    val clusterStrokeColor: Int,
    val clusterTextColor: Int,
    val density: Float
) {

    class Builder(context: Context?) {
        private val density = context?.resources?.displayMetrics?.density ?: 1f
        private var backgroundColor = Color.rgb(0x1E, 0x88, 0xE5)
        private var strokeColor = Color.WHITE
        private var textColor = Color.WHITE

        fun setClusterBackgroundColor(color: Int): Builder = apply { backgroundColor = color }

        fun setClusterStrokeColor(color: Int): Builder = apply { strokeColor = color }

        fun setClusterTextColor(color: Int): Builder = apply { textColor = color }

        fun build(): IconStyle = IconStyle(backgroundColor, strokeColor, textColor, density)
    }
}
