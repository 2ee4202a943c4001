package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.os.Bundle

/**
 * Runs the tasks that the bundle names in the background service.
 */
interface BackgroundTaskExecutor {
    fun execute(bundle: Bundle)
}
