package pl.norririo.library.panorama_view.viewer.cloudCreator

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import pl.norririo.library.panorama_view.model.raw.RawMarker

/**
 * A cloud that shows the marker's name on a dark label.
 */
class BaseCloudCreator(private val context: Context?) : CloudCreator() {
    override fun createCloud(marker: RawMarker): View = TextView(context).apply {
        text = marker.name
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.argb(200, 0, 0, 0))
        setPadding(16, 8, 16, 8)
        viewHashMap[marker.id] = this
    }
}
