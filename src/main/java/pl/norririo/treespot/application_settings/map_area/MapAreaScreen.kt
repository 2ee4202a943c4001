/*
 * Packs the map download task and its zoom range into a Bundle and hands it to the
 * BackgroundTaskExecutor resolved from Koin. The zoom levels travel in the bundle under
 * MIN_ZOOM_KEY and MAX_ZOOM_KEY.
 */
package pl.norririo.treespot.application_settings.map_area

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.koin.android.ext.android.get
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Downloads the guide area's offline map at the given zoom levels through the background service.
 */
class MapAreaScreen(private val minZoom: Int, private val maxZoom: Int) {

    /**
     * activity.get looks up the executor in Koin, so Koin must already be started.
     */
    fun start(activity: FragmentActivity) {
        val bundle = Bundle().putServiceTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK, 1).apply {
            putInt(MIN_ZOOM_KEY, minZoom)
            putInt(MAX_ZOOM_KEY, maxZoom)
        }
        activity.get<BackgroundTaskExecutor>().execute(bundle)
    }

    companion object {
        const val MIN_ZOOM_KEY = "min_zoom"
        const val MAX_ZOOM_KEY = "max_zoom"
    }
}
