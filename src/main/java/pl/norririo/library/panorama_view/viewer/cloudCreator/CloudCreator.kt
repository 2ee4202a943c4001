package pl.norririo.library.panorama_view.viewer.cloudCreator

import android.view.View
import pl.norririo.library.panorama_view.model.raw.RawMarker

/**
 * Makes the "cloud" views that show the markers over the panorama, keyed by marker id.
 */
abstract class CloudCreator {
    val viewHashMap: HashMap<String, View> = HashMap()
    protected var cloudScale: Float = 1f

    abstract fun createCloud(marker: RawMarker): View

    fun setScale(scale: Float) {
        cloudScale = scale
    }

    /**
     * Shows the clouds that lie inside their container and hides the others.
     */
    fun checkIfContains() {
        viewHashMap.values.forEach { view ->
            val parent = view.parent as? View ?: return@forEach
            val inside = view.translationX + view.width > 0 && view.translationX < parent.width &&
                view.translationY + view.height > 0 && view.translationY < parent.height
            view.visibility = if (inside) View.VISIBLE else View.INVISIBLE
        }
    }
}
